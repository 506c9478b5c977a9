package transfer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import models.FaceFilter;

/** The groups of stickers or filters handed to the AR screens, in the order they are shown. */
public class FilterSerializable implements Serializable {
  private final LinkedHashMap<String, List<FaceFilter>> filterGroups;

  public FilterSerializable(LinkedHashMap<String, List<FaceFilter>> filterGroups) {
    this.filterGroups = filterGroups;
  }

  public LinkedHashMap<String, List<FaceFilter>> getFilterGroups() {
    return filterGroups;
  }
}
