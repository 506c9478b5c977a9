package constants;

/** Keys of the fragments' argument bundles. */
public final class ArgumentKeys {
  public static final String CONTENT_ID = "content_id";
  public static final String CATEGORY = "category";

  private ArgumentKeys() {
  }
}
