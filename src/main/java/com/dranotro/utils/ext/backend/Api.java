package com.dranotro.utils.ext.backend;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public final class Api {
    private Api() {
    }

    /**
     * Executes the call and returns its body. Any other answer than a success throws an
     * IOException whose message starts with the HTTP code and a space, such as "401 Unauthorized".
     */
    public static <T> T unwrap(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            throw new IOException(response.code() + " " + response.message());
        }
        return response.body();
    }
}
