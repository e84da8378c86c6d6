package search

import androidx.annotation.Keep

/**
 * A "my work" search hit: the generation task, its song title and its display title.
 */
@Keep
class AiMaterialSearchResult {
    var taskId: String? = null
    var itemName: String? = null
    var titleEn: String? = null
}
