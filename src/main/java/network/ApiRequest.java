package network;

import android.content.Context;

import java.util.Map;

/** One GET request to the feed server: its URL, headers and the code its result is tagged with. */
public class ApiRequest {
  public final String url;
  public final int requestCode;
  public final Map<String, ?> headers;
  public final String body;
  public final Context context;
  /** Whether a loading indicator is shown while the request runs. */
  public boolean showLoader = true;

  public ApiRequest(String url, int requestCode, Map<String, ?> headers, String body, Context context) {
    this.url = url;
    this.requestCode = requestCode;
    this.headers = headers;
    this.body = body;
    this.context = context;
  }
}
