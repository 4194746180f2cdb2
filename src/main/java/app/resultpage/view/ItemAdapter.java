package app.resultpage.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmelin.core.resultpage.model.ResultPageItem;

/**
 * results page 适配器
 *
 * @param <T> 这个适配器将专门处理的“ResultPageItem”的类型。
 * @param <VH> 此结果页面项目的ViewHolder类型。
 */
public abstract class ItemAdapter<T extends ResultPageItem, VH extends RecyclerView.ViewHolder> {
    /**
     * Keeps T available at runtime, since the generic type is erased; this is the item class the
     * adapter was built for.
     */
    public final Class<T> itemClass;

    /**
     * 保存此适配器处理的项目类型。
     *
     * @param itemClass 结果页面项目的类
     */
    @SuppressWarnings("unchecked")
    public ItemAdapter(Class<? extends T> itemClass) {
        this.itemClass = (Class<T>) itemClass;
    }

    /**
     * 为给定的父 ViewGroup 创建 ViewHolder。
     *
     * @param parent 每个 viewHolder 的 ViewGroup
     */
    public abstract VH createViewHolder(ViewGroup parent);

    /**
     * 将结果页面项目绑定到 ViewHolder。
     *
     * @param holder 要填充的 view holder
     * @param resultPageItem 要显示的结果页面项目
     */
    public abstract void bindViewHolder(VH holder, T resultPageItem);
}
