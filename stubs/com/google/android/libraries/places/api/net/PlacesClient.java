// Stand-in for the Google Places SDK (needs Google's servers): answers from the gazetteer.tsv data file beside it.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers from gazetteer.tsv, read once on first use, instead of Google's servers, and every Task
 * it returns is already complete rather than pending.
 */
public class PlacesClient {
    private static final int MAX_PREDICTIONS = 5;
    private static List<String[]> gazetteer;

    // Rows: id, name, address, latitude, longitude, country code.
    private static synchronized List<String[]> gazetteer() {
        if (gazetteer == null) {
            gazetteer = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    if (!line.isEmpty() && !line.startsWith("#")) gazetteer.add(line.split("\t"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gazetteer;
    }

    private static LatLng latLng(String[] row) {
        return new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
    }

    private static boolean inside(RectangularBounds b, LatLng p) {
        double w = b.getSouthwest().longitude, e = b.getNortheast().longitude;
        boolean lng = w <= e ? p.longitude >= w && p.longitude <= e : p.longitude >= w || p.longitude <= e;
        return lng && p.latitude >= b.getSouthwest().latitude && p.latitude <= b.getNortheast().latitude;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<int[]> hits = new ArrayList<>();
        List<String[]> rows = gazetteer();
        // Matches a case-insensitive substring of "name, address", keeps at most five hits ordered
        // by where the match starts, and an empty query gives none.
        for (int i = 0; !query.isEmpty() && i < rows.size(); i++) {
            String[] row = rows.get(i);
            int at = (row[1] + ", " + row[2]).toLowerCase(Locale.ROOT).indexOf(query);
            if (at >= 0 && (request.getCountry() == null || request.getCountry().equalsIgnoreCase(row[5]))
                    && (request.getLocationRestriction() == null || inside(request.getLocationRestriction(), latLng(row))))
                hits.add(new int[]{i, at});
        }
        hits.sort((a, b) -> a[1] - b[1]);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (int[] hit : hits.subList(0, Math.min(MAX_PREDICTIONS, hits.size()))) {
            String[] row = rows.get(hit[0]);
            predictions.add(new AutocompletePrediction(row[0], row[1] + ", " + row[2], hit[1], query.length()));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] row : gazetteer())
            if (row[0].equals(request.getPlaceId()))
                return Tasks.forResult(new FetchPlaceResponse(new Place(row[0], row[1], latLng(row))));
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
    }
}
