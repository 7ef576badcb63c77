// Stand-in for the shaded HTTP client's call callback.
package com.prirara.sdk.e.a;

import com.prirara.sdk.e.a.a.e.o;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

public interface f {
    void a(e call, aa resp) throws o, EOFException, InterruptedIOException, ProtocolException;

    void a(e call, IOException e);
}
