/*
 * Shows one preset as a card with a title, an optional corner tag, a name and a cover image. The
 * layout is inflated and attached in init. Callers then call bindPreset, which picks the tag
 * source by tone type and hands any icon URL to loadIcon.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.ToneItemBinding
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.utils.dpToPxInt

class DrivingToneItemCell
constructor(
    val mContext: Context,
    atr: AttributeSet?
) : FrameLayout(mContext, atr) {

    var TAG: String = DrivingToneItemCell::class.java.simpleName

    // Set in init right after inflation, so it is non-null once the cell exists; loadIcon relies
    // on that through !!.
    var binding : ToneItemBinding? = null

    init {
        binding =
            ToneItemBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
        initListeners()
    }

    fun initViews() {

    }

    fun initListeners() {

    }



    // toneType 0 and 1 set a fixed title and read the tag from joystickPresetExtVo. Type 2 reads
    // drumPresetExtVo, and any other value reads notePresetExtVo; both of those leave the title
    // empty. A null info hides the tag, empties the name and skips loadIcon.
    fun bindPreset(toneType: Int, info: PresetVo?) {
        when(toneType) {
            0 -> {
                binding?.tvTitle?.setText("短拨片")
                // The tag shows only when corner is non-empty. Otherwise its text is cleared and
                // it is set to GONE, so it takes no space.
                if (!info?.joystickPresetExtVo?.corner.isNullOrEmpty()){
                    binding?.tvType?.setText(info?.joystickPresetExtVo?.corner)
                    binding?.tvType?.visibility = View.VISIBLE
                } else {
                    binding?.tvType?.setText("")
                    binding?.tvType?.visibility = View.GONE
                }
                binding?.tvType?.setText(info?.joystickPresetExtVo?.corner?:"")
                binding?.tvName?.setText(info?.name ?: "")
                // With no icon URL the image view is left untouched and keeps its previous image.
                info?.icon?.let { loadIcon(it) }

            }
            1 -> {
                binding?.tvTitle?.setText("长拨片")
                if (!info?.joystickPresetExtVo?.corner.isNullOrEmpty()){
                    binding?.tvType?.setText(info?.joystickPresetExtVo?.corner)
                    binding?.tvType?.visibility = View.VISIBLE
                } else {
                    binding?.tvType?.setText("")
                    binding?.tvType?.visibility = View.GONE
                }
                binding?.tvName?.setText(info?.name ?: "")
                info?.icon?.let { loadIcon(it) }
            }
            2 -> {
                binding?.tvTitle?.setText("")
                if (!info?.drumPresetExtVo?.corner.isNullOrEmpty()){
                    binding?.tvType?.setText(info?.drumPresetExtVo?.corner)
                    binding?.tvType?.visibility = View.VISIBLE
                } else {
                    binding?.tvType?.setText("")
                    binding?.tvType?.visibility = View.GONE
                }
                binding?.tvName?.setText(info?.name ?: "")
                info?.icon?.let { loadIcon(it) }
            }
            else -> {
                binding?.tvTitle?.setText("")
                if (!info?.notePresetExtVo?.corner.isNullOrEmpty()){
                    binding?.tvType?.setText(info?.notePresetExtVo?.corner)
                    binding?.tvType?.visibility = View.VISIBLE
                } else {
                    binding?.tvType?.setText("")
                    binding?.tvType?.visibility = View.GONE
                }
                binding?.tvName?.setText(info?.name ?: "")
                info?.icon?.let { loadIcon(it) }
            }
        }
    }

    fun loadIcon(url: String) {
        // Requests an image sized from imgCover's current width and height, each passed through
        // dpToPxInt. It applies CenterCropPercentageTransformation before loading into imgCover.
        val requestBuilder = ImageLoader2.loadImageSized(url, dpToPxInt(binding!!.imgCover.width), dpToPxInt(binding!!.imgCover.height)).transform(
            CenterCropPercentageTransformation())
        requestBuilder.into(binding!!.imgCover)
    }
}
