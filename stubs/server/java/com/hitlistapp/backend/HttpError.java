// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** An error reply in the shape the app parses: {"detail": ..., "error_code": status} plus any extra keys. */
class HttpError extends RuntimeException {

    final int status;
    final ObjectNode body = JsonNodeFactory.instance.objectNode();

    HttpError(int status, String detail) {
        super(detail);
        this.status = status;
        body.put("detail", detail);
        body.put("error_code", status);
    }

    HttpError with(String key, String value) {
        if (value != null) {
            body.put(key, value);
        }
        return this;
    }
}
