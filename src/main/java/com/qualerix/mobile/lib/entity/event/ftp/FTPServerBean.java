/*
 * Holds an FTP server's ip, port, user name and password, with getters and setters.
 */
package com.qualerix.mobile.lib.entity.event.ftp;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FTPServerBean extends BaseBean {
    private String ip;
    private int port;
    private String userName;
    private String password;
}
