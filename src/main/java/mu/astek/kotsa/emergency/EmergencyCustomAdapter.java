package mu.astek.kotsa.emergency;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.EmergencyDTO;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

/**
 * It is used to handle the custom action for the view within the emergency (i.e.: show items within the phone logo,
 * name and phone of the emergency)
 */
public class EmergencyCustomAdapter extends BaseAdapter {
    /**
     * A reference to the application's context.
     */
    private Context context;

    /**
     * That list will hold the data to be displayed for the emergency items.
     */
    private List<EmergencyDTO> dataList;

    /**
     * The constructor to initialise the object.
     *
     * @param context A reference to the application context.
     * @param dataList A list to hold data to be shown on screen.
     */
    public EmergencyCustomAdapter(Context context, List<EmergencyDTO> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Give the count for items within the list.
     *
     * @return The count of the items within the list.
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never reached with a null
        // list.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Give a reference to the object as per its position from within the items.
     *
     * @param position Representing the position from within thes items
     *
     * @return A reference for the item.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Give the id for the selected object.
     *
     * @param position Representing the position from within the items of the list.
     *
     * @return The position.
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id only stays valid while the list is unchanged.
        return position;
    }

    /**
     * Get the view for the object being clicked on (particularly the data for the item).
     *
     * @param position Representing the position of the object from within the items.
     * @param convertView A new view to hold the modifications for the holder.
     * @param parent The parent's context
     *
     * @return The newly created view, with the relevant look and feels
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A holder is built only when a row is inflated. Recycled rows keep their holder in the
        // tag and are only refilled.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.emergency_list_items, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.emergencyName);
            // Portrait styling is applied once at inflation: 14 sp text, at most 2 lines, at most
            // 350 px wide. A recycled row keeps what it got then.
            if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                ((TextView)view.findViewById(R.id.emergencyName)).setTextSize(14);
                ((TextView)view.findViewById(R.id.emergencyName)).setMaxLines(2);
                ((TextView)view.findViewById(R.id.emergencyName)).setMaxWidth(350);
            }
            viewHolder.phone = (TextView) view.findViewById(R.id.emergencyPhone);
            view.setTag( viewHolder );
            // The typeface is applied only to newly inflated rows. Recycled rows already carry it.
            Utilities.applyTypeface(Utilities.getParentView(view), Utilities.getTypeface(context));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        EmergencyDTO emergencyDTO = dataList.get(position);
        setHolder(holder, emergencyDTO);
        return view;
    }

    /**
     * Set up the holder to hold the required data.
     *
     * @param holder The holder for the element.
     * @param emergencyDTO The data of the element that is being looped.
     */
    private void setHolder(ViewHolder holder, EmergencyDTO emergencyDTO) {
        holder.name.setText(emergencyDTO.getName());
        // Appending "" selects the CharSequence setText, so a numeric phone is shown as digits
        // rather than looked up as a string resource id.
        holder.phone.setText(emergencyDTO.getPhone()+"");
    }

    /**
     * It is used to hold the data for displaying a single element.
     */
    static class ViewHolder {
        public TextView name;
        public TextView phone;
    }

}
