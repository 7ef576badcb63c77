// Stand-in for the shaded HTTP client's response body, read in full when the call runs.
package com.prirara.sdk.e.a;

public final class ab {
    private final String text;

    ab(String text) {
        this.text = text;
    }

    public String d() {
        return text;
    }
}
