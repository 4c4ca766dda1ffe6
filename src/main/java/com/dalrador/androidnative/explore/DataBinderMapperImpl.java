/*
 * Turns a layout resource id plus its inflated root view into the matching explore binding class.
 * getDataBinder first maps the resource id to a local number, then checks the root view's tag
 * against that layout's tag string before constructing the binding. getLayoutId works the reverse
 * way, from tag string to resource id. convertBrIdToString names a bindable property id, and
 * collectDependencies adds the base adapters mapper alongside this one.
 */
package com.dalrador.androidnative.explore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.explore.databinding.FeaturedEventsViewBindingImpl;
import com.dalrador.androidnative.explore.databinding.FeaturedGroupsViewBindingImpl;
import com.dalrador.androidnative.explore.databinding.FeaturedMediaViewBindingImpl;
import com.dalrador.androidnative.explore.databinding.FeaturedPagesViewBindingImpl;
import com.dalrador.androidnative.explore.databinding.FeaturedPeopleViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the explore binding layouts, recognised by the tag on their root view, to their binding
 * classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean an unknown layout.
   */
  private static final int LAYOUT_FEATUREDEVENTSVIEW = 1;

  private static final int LAYOUT_FEATUREDGROUPSVIEW = 2;

  private static final int LAYOUT_FEATUREDMEDIAVIEW = 3;

  private static final int LAYOUT_FEATUREDPAGESVIEW = 4;

  private static final int LAYOUT_FEATUREDPEOPLEVIEW = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.explore.R.layout.featured_events_view, LAYOUT_FEATUREDEVENTSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.explore.R.layout.featured_groups_view, LAYOUT_FEATUREDGROUPSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.explore.R.layout.featured_media_view, LAYOUT_FEATUREDMEDIAVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.explore.R.layout.featured_pages_view, LAYOUT_FEATUREDPAGESVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalrador.androidnative.explore.R.layout.featured_people_view, LAYOUT_FEATUREDPEOPLEVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the featured_groups_view resource id maps to 2, so a root tagged with the groups
    // tag string yields a FeaturedGroupsViewBindingImpl. Any other resource id maps to 0 and falls
    // through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws. One with the wrong tag throws
      // IllegalArgumentException naming the layout, rather than building a binding over the wrong
      // views.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FEATUREDEVENTSVIEW: {
          if ("layout/featured_events_view_0".equals(tag)) {
            return new FeaturedEventsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_events_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FEATUREDGROUPSVIEW: {
          if ("layout/featured_groups_view_0".equals(tag)) {
            return new FeaturedGroupsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_groups_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FEATUREDMEDIAVIEW: {
          if ("layout/featured_media_view_0".equals(tag)) {
            return new FeaturedMediaViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_media_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FEATUREDPAGESVIEW: {
          if ("layout/featured_pages_view_0".equals(tag)) {
            return new FeaturedPagesViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_pages_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FEATUREDPEOPLEVIEW: {
          if ("layout/featured_people_view_0".equals(tag)) {
            return new FeaturedPeopleViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for featured_people_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null. For a known layout, a missing tag on the first view
    // throws, and every other path also ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, never a resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id with no name, so unknown ids come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds just the base adapters mapper, built fresh on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the constants in BR; both must change together, or convertBrIdToString would name the
   * wrong property.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal the tag strings checked in getDataBinder, or getLayoutId would return 0 for
     * a view that getDataBinder accepts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/featured_events_view_0", com.dalrador.androidnative.explore.R.layout.featured_events_view);
      sKeys.put("layout/featured_groups_view_0", com.dalrador.androidnative.explore.R.layout.featured_groups_view);
      sKeys.put("layout/featured_media_view_0", com.dalrador.androidnative.explore.R.layout.featured_media_view);
      sKeys.put("layout/featured_pages_view_0", com.dalrador.androidnative.explore.R.layout.featured_pages_view);
      sKeys.put("layout/featured_people_view_0", com.dalrador.androidnative.explore.R.layout.featured_people_view);
    }
  }
}
