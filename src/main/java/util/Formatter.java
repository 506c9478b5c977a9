package util;

/** Small formatting rules shared by the screens. */
public final class Formatter {
  private Formatter() {
  }

  /** Purchases are on unless the system property "itap.purchaseDisabled" is "true". */
  public static boolean isPurchaseDisabled() {
    return Boolean.parseBoolean(System.getProperty("itap.purchaseDisabled", "false"));
  }

  /** Trims the URL and escapes the spaces that feed URLs sometimes carry. */
  public static String urlFix(String url) {
    return url.trim().replace(" ", "%20");
  }
}
