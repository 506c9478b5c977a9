package callbacks;

/** The host of the home fragments, which shows or hides its navigation menu. */
public interface NavigationMenuCallback {
  void setMenuVisible(boolean visible);
}
