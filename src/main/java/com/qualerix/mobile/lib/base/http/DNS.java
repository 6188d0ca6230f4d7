package com.qualerix.mobile.lib.base.http;

import okhttp3.Dns;

/**
 * A host's own name lookup for every request, handed in through BaseLibrary.registerDNS.
 */
public interface DNS extends Dns {
}
