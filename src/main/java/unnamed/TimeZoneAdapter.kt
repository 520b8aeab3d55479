/*
 * Backs a list of time zones with one CheckedTextView row per zone, showing each zone's toString()
 * and checking only the row whose position equals selectIndex.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.videogo.devicemgt.TimeZoneData

/** One row a time zone, the selected one checked. */
class TimeZoneAdapter(private val context: Context, private val zones: List<TimeZoneData>, private val selectIndex: Int) : BaseAdapter() {
    override fun getCount() = zones.size

    override fun getItem(position: Int) = zones[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when given one; the time_zone_item layout must have a
        // CheckedTextView as its root, or the cast fails.
        val row = (convertView ?: LayoutInflater.from(context).inflate(R.layout.time_zone_item, parent, false)) as CheckedTextView
        row.text = zones[position].toString()
        row.isChecked = position == selectIndex
        return row
    }
}
