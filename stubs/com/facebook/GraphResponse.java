// Stand-in for the Facebook SDK's GraphResponse (com.facebook): the answer of a Graph request, with its error if any.
package com.facebook;

public final class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
