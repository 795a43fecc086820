package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class providing the adapter to populate pages inside of a pager.
 *
 * <p>When you implement a PagerAdapter, you must override the following methods
 * at minimum:</p>
 * <ul>
 * <li>{@link #instantiateItem(ViewGroup, int)}</li>
 * <li>{@link #destroyItem(ViewGroup, int, Object)}</li>
 * <li>{@link #getCount()}</li>
 * <li>{@link #isViewFromObject(View, Object)}</li>
 * </ul>
 *
 * <p>Instead of providing a 1:1 mapping between child views and logical position,
 * an adapter may supply a single view that represents multiple positions.
 * The methods defined for PagerAdapter therefore include one more piece of
 * information other than the position in the data set -- the object key,
 * which identifies where the data is actually stored.</p>
 *
 * <p>{@link #isViewFromObject(View, Object)} is used to verify whether a given
 * page View is associated with a given key object. A very simple PagerAdapter
 * may choose to use the page Views themselves as key objects, returning them from
 * {@link #instantiateItem(ViewGroup, int)} after creation and adding them to the
 * given ViewGroup.</p>
 */
public abstract class PagerAdapter {
    /**
     * Holds the registered observers. It is private, so subclasses reach it only through the final
     * register and unregister methods and {@link #notifyDataSetChanged()}.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing ViewGroup into which the page should be added.
     * @param position The position of the page to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     *
     * 为给定位置创建页面。适配器负责将视图添加到这里给出的容器，
     * 只需保证在{@link #finishUpdate(ViewGroup)}返回时完成。
     *
     * （容器）:用于添加页面的容器的引用
     * （位置）：要实例化的页面的位置
     */
    @NonNull
    public abstract Object instantiateItem(@NonNull ViewGroup container, int position);

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * 删除给定位置的页面。适配器负责从容器中删除视图，
     * 只需确保在{@link #finishUpdate(ViewGroup)}返回时完成。
     *
     * @param container The containing ViewGroup from which the page will be removed.
     * @param position The position of the page to be removed.
     * @param object The same object that was returned by
     * {@link #instantiateItem(ViewGroup, int)}.
     */
    public abstract void destroyItem(@NonNull ViewGroup container, int position,
                                     @NonNull Object object);

    /**
     * Called with the object of the item that is currently considered to be
     * the "primary" one. Does nothing by default.
     *
     * @param object The same object that was returned by
     * {@link #instantiateItem(ViewGroup, int)}.
     */
    public void setPrimaryItem(@NonNull Object object) {
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     * Does nothing by default.
     * 当显示的页面开始发生变化时调用。
     */
    public void startUpdate() {
    }

    /**
     * Called when the a change in the shown pages has been completed.
     * Does nothing by default.
     * 当显示的页面的更改已完成时调用。
     *
     * @param container The containing ViewGroup.
     */
    public void finishUpdate(@NonNull ViewGroup container) {
    }

    /**
     * 确定页面视图是否与key对象关联。
     * {@link #instantiateItem(ViewGroup, int)}创建的对象。
     *
     * @param view 与对象关联的页视图
     * @param object 要关联的对象
     * @return 如果指定的键对象view关联则为True
     */
    public abstract boolean isViewFromObject(@NonNull View view, @NonNull Object object);

    /**
     * Return the title of the item at {@code position}.
     * 返回{@code position}处的项目标题。
     * @param position Position of the title to return
     * @return A title for the requested page, {@code null} by default
     */
    @Nullable
    public CharSequence getPageTitle(int position) {
        // By default no page has a title; a subclass must override this to show titles.
        return null;
    }

    /**
     * Return any existing state associated with the adapter.
     * @return Returns a Parcelable holding the current state, or null if there is none.
     *
     * 返回与此适配器相关的任何现有状态。
     * @return 返回一个包含当前状态的Parcelable，如果没有，则返回null。
     */
    @Nullable
    public Parcelable saveState() {
        // By default nothing is saved. Returning null tells the caller there is no state to pass
        // back to restoreState.
        return null;
    }

    /**
     * Restore any state previously saved with {@link #saveState()}.
     * Does nothing by default.
     * @param state State data previously returned by {@link #saveState()}.
     *              Will be null if there was no saved data.
     * @param loader A ClassLoader for the restored state.
     *
     * 恢复以前用{@link #saveState()}保存的任何状态。
     */
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    /**
     * Register an observer to receive callbacks related to the adapter's data changing.
     *
     * 注册观察者以接收与更改适配器数据相关的回调
     * @param observer The {@link DataSetObserver} which will receive callbacks.
     */
    public final void registerDataSetObserver(@NonNull DataSetObserver observer) {
        // DataSetObservable rejects a null observer with IllegalArgumentException and a duplicate
        // registration with IllegalStateException. The method is final, so subclasses cannot
        // change this.
        dataSetObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer from callbacks related to the adapter's data changing.
     *
     * 取消注册与更改适配器的数据相关的回调的观察者
     * @param observer The {@link DataSetObserver} which will be unregistered.
     */
    public final void unregisterDataSetObserver(@NonNull DataSetObserver observer) {
        // DataSetObservable throws IllegalStateException if the observer was never registered.
        // Each registration therefore needs exactly one matching unregister.
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Notify any registered observers that the data backing this adapter has changed.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

}
