package callbacks

/**
 * What a host activity offers the views and helpers inside it: a loading dialog with a text.
 */
interface ActivityCallbacks {
    fun showLoading(text: String)

    fun dismissLoadingDialog() {}
}
