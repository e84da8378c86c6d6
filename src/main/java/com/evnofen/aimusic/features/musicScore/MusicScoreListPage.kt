/*
 * Shows the music-score list for one instrument type as a FrameLayout. It shares a
 * MusicScoreViewModel taken from the context's ViewModelStoreOwner. The init block inflates the
 * binding, sets up the RecyclerView and the drag helper, and then creates the adapter, which
 * receives that helper. It then observes the list for the given type, the edit-mode flag and the
 * select-all flag, and uses them to switch the multi-state layout, the default and choose bars,
 * the count text and the selection icon. Reorder drags are tracked inside the ItemTouchHelper
 * callback and passed to the ViewModel once, when the finger lifts.
 */
package com.evnofen.aimusic.features.musicScore

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListPageBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setOnDefaultThrottledClickListener
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.ble.client.BleController
import kotlin.jvm.internal.FunctionAdapter

@SuppressLint("SetTextI18n")
class MusicScoreListPage(mContext: Context, musicalType: MusicalInstrumentScoresEnum) : FrameLayout(mContext) {
    private var binding: ListPageBinding? = null
    var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Stays null when no ViewModelStoreOwner is found. Every ViewModel call below is then skipped,
     * so the single-tone and chord pages never leave LOADING.
     */
    var mMusicScoreViewModel: MusicScoreViewModel? = null
    var adapter: MusicScoresAdapter? = null
    private var mContext = mContext
    private val musicalType = musicalType
    val TAG = "MusicScoreListPage"

    init {
        binding = ListPageBinding.inflate(LayoutInflater.from(mContext), this, true)

        // ViewModelProvider.get returns the same instance for the same owner and class, so pages
        // under one owner share one MusicScoreViewModel and its edit and selection state.
        val findViewModelStoreOwner = findViewModelStoreOwner(context)
        mMusicScoreViewModel = if (findViewModelStoreOwner != null) {
            ViewModelProvider(findViewModelStoreOwner).get(MusicScoreViewModel::class.java)
        } else {
            null
        }

        val linearLayoutManager = CustomLinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding?.mRecyclerView?.layoutManager = linearLayoutManager

        // Must run before the adapter is built, because the adapter constructor receives
        // mItemTouchHelper and would otherwise get null. The RecyclerView it attaches to already
        // exists from the inflate above.
        setupItemTouchHelper()
        adapter = MusicScoresAdapter(mMusicScoreViewModel, mItemTouchHelper)
        binding?.mRecyclerView?.adapter = adapter
        binding?.stateLayout?.stateViewFactory = MusicScoreMultiStatusProvider(musicalType)
        binding?.stateLayout?.setContentView(binding?.mRecyclerView)
        // The page stays in LOADING until the observed list emits a value for the first time.
        binding?.stateLayout?.showState(MultiState.LOADING.ordinal)


        when (musicalType) {
            MusicalInstrumentScoresEnum.SINGLE_TONE -> {
                // A non-empty list shows CONTENT, with the default bar hidden while editing. A
                // null or empty list shows EMPTY and hides the default bar. Either way the adapter
                // gets a non-null list.
                mMusicScoreViewModel?.singleToneScores?.observeInContext(context, ObserverAdapter {
                    val editMode = mMusicScoreViewModel?.editMode?.value
                    if (!it.isNullOrEmpty()) {
                        binding?.stateLayout?.showState(MultiState.CONTENT.ordinal)
                        binding?.defaultLayout?.visibility = View.VISIBLE
                        if (editMode == true) {
                            binding?.defaultLayout?.visibility = View.GONE
                        } else {
                            binding?.defaultLayout?.visibility = View.VISIBLE
                        }
                    } else {
                        binding?.stateLayout?.showState(MultiState.EMPTY.ordinal)
                        binding?.defaultLayout?.visibility = View.GONE
                    }
                    adapter?.setMusicScores(it ?: listOf())
                    // Shows the current size over a fixed 50. For example, three scores give 3/50
                    // and null gives 0/50.
                    binding?.musicScoreCountTv?.text = "彩虹弦曲谱数：${it?.size ?: 0}/50"
                })
                // The single-tone page calls the ViewModel's onResume, while the chord page loads
                // its data explicitly below.
                mMusicScoreViewModel?.onResume()
            }

            MusicalInstrumentScoresEnum.CHORD -> {
                mMusicScoreViewModel?.chordScores?.observeInContext(context, ObserverAdapter {
                    val editMode = mMusicScoreViewModel?.editMode?.value
                    if (!it.isNullOrEmpty()) {
                        binding?.stateLayout?.showState(MultiState.CONTENT.ordinal)
                        binding?.defaultLayout?.visibility = View.VISIBLE
                        if (editMode == true) {
                            binding?.defaultLayout?.visibility = View.GONE
                        } else {
                            binding?.defaultLayout?.visibility = View.VISIBLE
                        }
                    } else {
                        binding?.stateLayout?.showState(MultiState.EMPTY.ordinal)
                        binding?.defaultLayout?.visibility = View.GONE
                    }
                    adapter?.setMusicScores(it ?: listOf())
                    binding?.musicScoreCountTv?.text = "弹唱曲谱数：${it?.size ?: 0}/50"
                })
                // Chord data is requested only while BLE GATT is connected. Otherwise a toast is
                // shown, and the page stays in LOADING unless chordScores already holds a value,
                // which LiveData delivers to a new observer.
                if (BleController.isGattConnectedState()) {
                    mMusicScoreViewModel?.loadChordMusicScoreData()
                } else {
                    ToastHelper.showShort("请先连接设备")
                }
            }

            else -> {
                // Any other instrument type gets no observer and goes straight to EMPTY.
                binding?.stateLayout?.showState(MultiState.EMPTY.ordinal)
                binding?.defaultLayout?.visibility = View.GONE
            }
        }



        //选择设置音符
        binding?.chooseIv?.setOnDefaultThrottledClickListener {
            mMusicScoreViewModel?.enterEdit()
        }

        //全选曲谱音符
        binding?.selectedAllTv?.setOnDefaultThrottledClickListener {
            mMusicScoreViewModel?.toggleSelectAll()
        }

        //完成选择音符
        binding?.optCompletedTv?.setOnDefaultThrottledClickListener {
            mMusicScoreViewModel?.exitEdit()
        }

        // Visibility depends on currentScoresLiveData, not on the type-specific list. With no
        // current scores, both bars are hidden whatever the edit mode. Every edit-mode change
        // resets the select-all icon to unselected.
        mMusicScoreViewModel?.editMode?.observeInContext(context, ObserverAdapter {
            val currentScores = mMusicScoreViewModel?.currentScoresLiveData?.value
            if (currentScores != null && currentScores.isNotEmpty()) {
                if (it) {
                    binding?.chooseLayout?.visibility = View.VISIBLE
                    binding?.defaultLayout?.visibility = View.GONE
                } else {
                    binding?.chooseLayout?.visibility = View.GONE
                    binding?.defaultLayout?.visibility = View.VISIBLE
                }
            } else {
                binding?.chooseLayout?.visibility = View.GONE
                binding?.defaultLayout?.visibility = View.GONE
            }
            binding?.selectedIv?.setImageResource(R.mipmap.music_score_unselected_icon)
        })

        mMusicScoreViewModel?.selectAll?.observeInContext(context, ObserverAdapter {
            if (it) {
                binding?.selectedIv?.setImageResource(R.mipmap.music_score_selected_icon)
            } else {
                binding?.selectedIv?.setImageResource(R.mipmap.music_score_unselected_icon)
            }
        })
    }

    /**
     * Builds the vertical drag-to-reorder helper and attaches it to the RecyclerView. The
     * ViewModel is told only the net move of each drag, not every step.
     */
    fun setupItemTouchHelper() {
        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // startPosition keeps the first source position of the current drag, and dragPair
            // holds that position paired with the latest target. For example, moving 2→3 and then
            // 3→4 gives startPosition 2 and dragPair (2, 4).
            private var startPosition = -1
            private var dragPair: Pair<Int, Int>? = null
            private var isDragging = false

            // Only up and down drags are allowed. The swipe flags are 0, so onSwiped is not
            // reached through swiping.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            // With long-press dragging turned off, a drag starts only through an explicit
            // startDrag call on this helper.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                if (startPosition == -1) startPosition = from
                dragPair = startPosition to to
                adapter?.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        // 开始拖动
                        isDragging = true
                    }

                    // Syncs at most once per drag and then resets the tracking state. If the item
                    // was picked up but never moved, dragPair is null and nothing is sent.
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        // 拖动结束，手势一抬起就触发
                        if (isDragging) {
                            isDragging = false
                            startPosition = -1
                            dragPair?.let { pair ->
                                mMusicScoreViewModel?.syncDragData(pair)
                            }
                            dragPair = null
                        }
                    }
                }
            }

        })
        mItemTouchHelper?.attachToRecyclerView(binding?.mRecyclerView)
    }

    /**
     * Wraps a Kotlin lambda as an androidx Observer. Equality and hashCode come from the wrapped
     * function, so two wrappers around the same lambda compare equal, for example when looking up
     * an observer to remove.
     */
    private class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
    }
}
