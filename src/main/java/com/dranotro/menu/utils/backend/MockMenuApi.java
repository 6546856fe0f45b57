/*
 * Serves the backend calls from JSON files bundled as raw resources, so the app runs without a
 * server. Each getter picks a resource, parses it with a Moshi adapter built once in the
 * constructor, and wraps the result in a fixed Call that answers at once, both through execute and
 * through enqueue. A card request that carries a last-modified value gets a canned 304 error
 * response instead of a card. The two POST methods and the 304 path read no resource at all.
 */
package com.dranotro.menu.utils.backend;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.RawRes;

import com.dranotro.menu.App;
import com.dranotro.menu.BuildConfig;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CardImpl;
import com.dranotro.menu.content.Content;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Login;
import com.dranotro.menu.content.Rating;
import com.dranotro.menu.utils.Utils;
import com.dranotro.utils.L;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Mockup {@link MenuAPI} implementation that reads its data from raw resources.
 */
public class MockMenuApi implements MenuAPI {

    /** Cache helper, emulates a "not modified" response. */
    private static final retrofit2.Response<CardImpl> sResponse304 = retrofit2.Response.error(
            ResponseBody.create(MediaType.parse("application/json"), ""),
            new Response.Builder()
                    .code(HttpURLConnection.HTTP_NOT_MODIFIED)
                    .protocol(Protocol.HTTP_1_1)
                    .request(new Request.Builder()
                            .url("http://localhost")
                            .build())
                    .build());

    /**
     * The resources, used to retrieve the JSON data from.
     */
    private final Resources mResources;

    // Pre-fetch the adapters for faster access
    private final JsonAdapter<Login> mAdapterLogin;
    private final JsonAdapter<CardImpl> mAdapterCard;
    private final JsonAdapter<CustomTag[]> mAdapterCustomTags;
    private final JsonAdapter<Rating[]> mAdapterRatings;
    private final JsonAdapter<Content[]> mAdapterContent;

    /**
     * Creates an instance.
     * @param context Context, used to retrieve resources.
     */
    public MockMenuApi(final Context context) {
        mResources = context.getResources();
        // The adapters come from the Moshi instance held by the App object, so the mock data is
        // parsed with that instance's configuration.
        Moshi moshi = App.from(context).getMoshi();
        mAdapterLogin = moshi.adapter(Login.class);
        mAdapterCard = moshi.adapter(CardImpl.class);
        // The three list responses are parsed as arrays through Types.arrayOf, matching the array
        // return types of their calls.
        mAdapterCustomTags = moshi.adapter(Types.arrayOf(CustomTag.class));
        mAdapterRatings = moshi.adapter(Types.arrayOf(Rating.class));
        mAdapterContent = moshi.adapter(Types.arrayOf(Content.class));
    }

    /** {@inheritDoc} */
    @Override
    public Call<Login> getLogin(final String authorization, final String filId) {
        // The authorization and filId arguments are ignored; every login yields the same file.
        return readFileAsJson(mResources, R.raw.login, mAdapterLogin);
    }

    /** {@inheritDoc} */
    @Override
    public Call<CardImpl> getCard(final long cardId, final int version,
                                  final String date, final String lastModified,
                                  final String cacheControl) {

        // Any last-modified value, whatever its content, counts as a cache hit, so only requests
        // without one load a card.
        if (lastModified != null) {
            return response(sResponse304);

        } else {
            // Get day of week from date, a mockup card for it, load it and return it
            int day = LocalDate.parse(date).getDayOfWeek().ordinal();
            Resources res = mResources;
            // LocalDate.parse above expects an ISO date and throws on anything else. The resource
            // is looked up by name at run time: a Wednesday gives ordinal 2 and the name card_2,
            // and getIdentifier returns 0 when no such raw resource exists in the application
            // package.
            int id = res.getIdentifier("card_" + day, "raw", BuildConfig.APPLICATION_ID);
            if (id == 0) {
                // Days without their own file share the default card.
                id = R.raw.card;
                L.d("Day " + day + ": Default");
            } else {
                L.d("Day " + day + ": Custom");
            }
            return readFileAsJson(mResources, id, mAdapterCard);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Call<CustomTag[]> getAdditives(final long storeId) {
        return readFileAsJson(mResources, R.raw.additives, mAdapterCustomTags);
    }

    /** {@inheritDoc} */
    @Override
    public Call<Rating[]> getRatings(final long storeId, final String plu,
                                     final String date) {
        // The store, PLU and date are ignored, so every product gets the same ratings.
        return readFileAsJson(mResources, R.raw.ratings, mAdapterRatings);
    }

    /** {@inheritDoc} */
    @Override
    public Call<Void> postRatings(final long storeId, final String plu,
                                  final Rating rating) {
        return response(retrofit2.Response.<Void>success(null));
    }

    /** {@inheritDoc} */
    @Override
    public Call<Void> postScreenshot(final String recipients,
                                     final MultipartBody.Part screenshotFile) {
        return response(retrofit2.Response.<Void>success(null));
    }

    /** {@inheritDoc} */
    @Override
    public Call<Content[]> getContent(final long storeId, final int deliveryType) {
        return readFileAsJson(mResources, R.raw.content, mAdapterContent);
    }

    /**
     * The resource is read and parsed right away, when the Call is built, not when it is executed;
     * the result is always wrapped as a success.
     */
    private static <T> Call<T> readFileAsJson(
            final Resources res, final @RawRes int rawId, final JsonAdapter<T> adapter) {
        return response(retrofit2.Response.success(Utils.readRawFileAsJson(res, rawId, adapter)));
    }

    /**
     * Wraps a fixed response in a Call that does no I/O. The POST methods answer a success without
     * a body.
     */
    private static <T> Call<T> response(final retrofit2.Response<T> response) {
        // The Call holds no state of its own: execute and enqueue hand out the same response
        // object every time, cancel has no effect and clone returns the same instance.
        return new Call<T>() {

            @Override
            public retrofit2.Response<T> execute() throws IOException {
                return response;
            }

            @Override
            public void enqueue(Callback<T> callback) {
                // The callback runs at once on the calling thread, before enqueue returns, rather
                // than later on another thread.
                callback.onResponse(this, response);
            }

            @Override
            public boolean isExecuted() {
                // Reports false even after execute or enqueue, so callers may run the same Call
                // again.
                return false;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<T> clone() {
                return this;
            }

            @Override
            public Request request() {
                // A placeholder request, built anew on each call, since no real endpoint is
                // contacted.
                return new Request.Builder().url("http://localhost").build();
            }
        };
    }
}
