/*
 * Contract a presenter uses to open and close a notice dialog.
 */
package com.braviza.qualerix.common.base_mvp;

public interface ProjectBaseViewCallBack {

    void showDialog(String title, String content, String noticeStr);

    void closeDialog();

}
