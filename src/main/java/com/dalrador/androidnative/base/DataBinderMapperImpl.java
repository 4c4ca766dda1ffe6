/*
 * Turns a layout resource id into a small local number through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks the root view's tag against the one expected string before building the binding. An
 * unknown layout id yields null rather than an error, so another mapper in the merged set can
 * claim it. The reverse lookups, from tag to layout id and from BR id to name, live in nested
 * holder classes that load on first use. collectDependencies adds the library's base adapters
 * mapper so its bindings are reachable too.
 */
package com.dalrador.androidnative.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.databinding.AlbumViewBindingImpl;
import com.dalrador.androidnative.base.databinding.FragmentDftCreateListingBindingImpl;
import com.dalrador.androidnative.base.databinding.FragmentDftDetailsBindingImpl;
import com.dalrador.androidnative.base.databinding.FragmentDftDetailsHistorySectionBindingImpl;
import com.dalrador.androidnative.base.databinding.FragmentDftDetailsOptionsSectionBindingImpl;
import com.dalrador.androidnative.base.databinding.FragmentDftDetailsPreferencesSectionBindingImpl;
import com.dalrador.androidnative.base.databinding.PgFragmentTeamInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the base binding layouts, recognised by the tag on their root view, to their binding
 * classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as not ours.
   */
  private static final int LAYOUT_ALBUMVIEW = 1;

  private static final int LAYOUT_FRAGMENTDFTCREATELISTING = 2;

  private static final int LAYOUT_FRAGMENTDFTDETAILS = 3;

  private static final int LAYOUT_FRAGMENTDFTDETAILSHISTORYSECTION = 4;

  private static final int LAYOUT_FRAGMENTDFTDETAILSOPTIONSSECTION = 5;

  private static final int LAYOUT_FRAGMENTDFTDETAILSPREFERENCESSECTION = 6;

  private static final int LAYOUT_PGFRAGMENTTEAMINFO = 7;

  /**
   * Initial capacity matches the seven layouts; keys are R.layout ids and values are the constants
   * above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.album_view, LAYOUT_ALBUMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.fragment_dft_create_listing, LAYOUT_FRAGMENTDFTCREATELISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.fragment_dft_details, LAYOUT_FRAGMENTDFTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.fragment_dft_details_history_section, LAYOUT_FRAGMENTDFTDETAILSHISTORYSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.fragment_dft_details_options_section, LAYOUT_FRAGMENTDFTDETAILSOPTIONSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.fragment_dft_details_preferences_section, LAYOUT_FRAGMENTDFTDETAILSPREFERENCESSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.base.R.layout.pg_fragment_team_info, LAYOUT_PGFRAGMENTTEAMINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, album_view maps to 1, while a layout from another package is not a key, so get
    // yields 0 and the method falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout with an untagged root view is an error, not a miss, so this throws instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ALBUMVIEW: {
          // Each layout accepts exactly one tag, its _0 variant; any other tag, such as one for a
          // different layout, throws instead of binding the wrong class.
          if ("layout/album_view_0".equals(tag)) {
            return new AlbumViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for album_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDFTCREATELISTING: {
          if ("layout/fragment_dft_create_listing_0".equals(tag)) {
            return new FragmentDftCreateListingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dft_create_listing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDFTDETAILS: {
          if ("layout/fragment_dft_details_0".equals(tag)) {
            return new FragmentDftDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dft_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDFTDETAILSHISTORYSECTION: {
          if ("layout/fragment_dft_details_history_section_0".equals(tag)) {
            return new FragmentDftDetailsHistorySectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dft_details_history_section is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDFTDETAILSOPTIONSSECTION: {
          if ("layout/fragment_dft_details_options_section_0".equals(tag)) {
            return new FragmentDftDetailsOptionsSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dft_details_options_section is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDFTDETAILSPREFERENCESSECTION: {
          if ("layout/fragment_dft_details_preferences_section_0".equals(tag)) {
            return new FragmentDftDetailsPreferencesSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dft_details_preferences_section is invalid. Received: " + tag);
        }
        case  LAYOUT_PGFRAGMENTTEAMINFO: {
          if ("layout/pg_fragment_team_info_0".equals(tag)) {
            return new PgFragmentTeamInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_fragment_team_info is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the lookup; every known id either returns a binding
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and no case builds a binding from several views, so
      // a known layout with a tagged first view still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the same not-found value the layout lookup uses.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/album_view_0" gives R.layout.album_view; the null check comes first
    // because HashMap returns null for a missing key and unboxing null would throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id that is not in the table, such as 2 or above.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Included so that bindings using the library's standard adapters can be resolved through this
    // mapper's dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder class, so its table is filled the first time convertBrIdToString uses it, not
   * when the mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Must agree with BR: 0 is _all and 1 is viewModel.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Loads lazily in the same way and is used only by getLayoutId; its keys are the same tag
   * strings getDataBinder compares against, so the two must change together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/album_view_0", com.dalrador.androidnative.base.R.layout.album_view);
      sKeys.put("layout/fragment_dft_create_listing_0", com.dalrador.androidnative.base.R.layout.fragment_dft_create_listing);
      sKeys.put("layout/fragment_dft_details_0", com.dalrador.androidnative.base.R.layout.fragment_dft_details);
      sKeys.put("layout/fragment_dft_details_history_section_0", com.dalrador.androidnative.base.R.layout.fragment_dft_details_history_section);
      sKeys.put("layout/fragment_dft_details_options_section_0", com.dalrador.androidnative.base.R.layout.fragment_dft_details_options_section);
      sKeys.put("layout/fragment_dft_details_preferences_section_0", com.dalrador.androidnative.base.R.layout.fragment_dft_details_preferences_section);
      sKeys.put("layout/pg_fragment_team_info_0", com.dalrador.androidnative.base.R.layout.pg_fragment_team_info);
    }
  }
}
