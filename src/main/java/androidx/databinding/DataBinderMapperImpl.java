/*
 * Builds the app-wide binding mapper from one mapper per feature package. The constructor is
 * package-private, so only code in androidx.databinding creates it.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; it merges the mappers of the app's packages. Packages
 * are added by name (the runtime loads "<package>.DataBinderMapperImpl" when first needed), so a
 * build that leaves a package out still compiles.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Only the core mapper is built directly, so that package must always be present.
    addMapper(new com.dalrador.androidnative.core.DataBinderMapperImpl());
    addMapper("com.dalrador.androidnative.base");
    addMapper("com.dalrador.androidnative.forums");
    addMapper("com.dalrador.androidnative.messages");
    addMapper("com.dalrador.androidnative.explore");
    addMapper("com.dalrador.androidnative.drundstore");
    addMapper("com.dalrador.androidnative.profile");
  }
}
