package com.selvemex.idk.internal

/**
 * Reducer: replaces only the attribute list and keeps every other field of the view state.
 */
internal class SetItemsAction(private val items: List<ShareableAttributeDetailsUiModel>) : Function1<ViewStateData<ShareableAttributeDetailsUiModel>, ViewStateData<ShareableAttributeDetailsUiModel>> {
    override fun invoke(viewState: ViewStateData<ShareableAttributeDetailsUiModel>): ViewStateData<ShareableAttributeDetailsUiModel> {
        return viewState.copy(shareableAttributeDetailsUiModelList = items)
    }
}
