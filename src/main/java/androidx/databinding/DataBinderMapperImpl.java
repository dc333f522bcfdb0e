package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data-binding plugin would generate it): it
 * hands every layout to the app's mapper, com.jalbenor.DataBinderMapperImpl, which in turn adds
 * the library adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.jalbenor.DataBinderMapperImpl());
    }
}
