// Stand-in for com.bumptech.glide.RequestManager: starts a load of a file path.
package com.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(Object model) {
        // Any model is taken as a path string, while Glide also takes URIs and resources.
        return new RequestBuilder(model == null ? null : String.valueOf(model));
    }
}
