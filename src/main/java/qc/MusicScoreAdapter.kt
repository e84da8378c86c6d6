/*
 * Feeds a list of scores to a paged view, one page per score. Every page uses the same cell type,
 * chosen once by the section type passed in: a singing cell for SINGING and a fingerstyle cell for
 * anything else. Each cell receives its score, its position and the click callback.
 */
package qc

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.cell.HotFingerstyleItemCell
import com.evnofen.aimusic.main.cell.HotSingingItemCell
import com.evnofen.aimusic.main.model.MainTabMusicType

/**
 * Pager adapter of a home song section: one page per song, a HotSingingItemCell for the singing
 * section and a HotFingerstyleItemCell for the fingerstyle one.
 */
class MusicScoreAdapter(
    private val context: Context,
    private val items: List<MusicScoreVo>,
    private val mainTabMusicType: MainTabMusicType,
    private val columns: Int,
    private val onItemClick: (MusicScoreVo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CellHolder(cell: ViewGroup) : RecyclerView.ViewHolder(cell)

    override fun getItemCount(): Int = items.size

    /**
     * The type depends only on the section, never on the position, so all holders in one adapter
     * are interchangeable.
     */
    override fun getItemViewType(position: Int): Int = mainTabMusicType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any value other than SINGING's ordinal falls through to the fingerstyle cell.
        val cell: ViewGroup = if (viewType == MainTabMusicType.SINGING.ordinal) {
            HotSingingItemCell(context)
        } else {
            HotFingerstyleItemCell(context)
        }
        // Each cell fills the parent in both directions, so every item occupies a whole page.
        cell.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return CellHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The `when` has no else branch. onCreateViewHolder only ever creates these two cell
        // classes, so one branch always matches.
        when (val cell = holder.itemView) {
            is HotSingingItemCell -> cell.bind(item, position, onItemClick)
            is HotFingerstyleItemCell -> cell.bind(item, position, onItemClick)
        }
    }
}
