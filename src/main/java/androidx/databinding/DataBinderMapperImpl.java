package androidx.databinding;

/**
 * The app's merged data binding mapper, which the build tools would otherwise generate: the
 * module's own mapper plus the mappers it depends on. DataBindingUtil looks it up by this name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.daltevik.pdfsign.DataBinderMapperImpl());
    }
}
