/*
 * Carries a load's outcome: the data when present, otherwise an error code and optional text.
 */
package weldabex.com.quokka.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 数据加载的结果
 */
public interface DataCallback<T> {

    void onDataLoaded(@NonNull T data);

    void onDataNotAvailable(int errorCode, @Nullable String errorInfo);
}
