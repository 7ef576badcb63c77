// Stand-in for the shaded HTTP client's IOException subtype.
package com.prirara.sdk.e.a.a.e;

import java.io.IOException;

public class o extends IOException {
}
