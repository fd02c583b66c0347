package mu.astek.kotsa.speakcreole;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.SpeakCreoleChildDTO;
import mu.astek.kotsa.dto.SpeakCreoleDTO;
import mu.astek.kotsa.dto.SpeakCreoleHeaderDTO;
import mu.astek.kotsa.utils.Utilities;

/**
 * Custom adapter used to display the speak creole list items
 */
public class SpeakCreoleAdapter extends BaseExpandableListAdapter 
{
	private Context context;	
	private List<SpeakCreoleDTO> speakCreoleDTOS;
	
	public SpeakCreoleAdapter(List<SpeakCreoleDTO> speakCreoleDTOS, Context context)
	{
		this.context = context;
		// The list is held by reference, so it stays the one SpeakCreole indexes into on clicks.
		this.speakCreoleDTOS = speakCreoleDTOS;
	}
	
	@Override
    public SpeakCreoleChildDTO getChild(int groupPosition, int childPosition) 
    {
		// get the current child
		SpeakCreoleDTO item = speakCreoleDTOS.get(groupPosition);
		return item.getChildren().get(childPosition);
    }

	@Override
    public long getChildId(int groupPosition, int childPosition) 
	{
        // IDs are plain positions. Combined with hasStableIds, they are stable only while the list
        // is not reordered or changed.
        return childPosition;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
    {
    	// get the current child
        SpeakCreoleChildDTO child = getChild(groupPosition, childPosition);
              
        // A recycled row is reused, and both texts are set on every call so no value from an
        // earlier row remains.
        if (convertView == null)
        {
        	LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            convertView = infalInflater.inflate(R.layout.speak_creole_child, null);
        }
        
        TextView childtxt = (TextView) convertView.findViewById(R.id.speakCreoleChild);
        childtxt.setText(child.getWord());
        
        TextView summary = (TextView) convertView.findViewById(R.id.speakCreoleChildSummary);
        // The summary is the play label, a space, and the language enum name passed through
        // toProperCase.
        summary.setText(context.getString(R.string.speakCreolePlay) + " " + Utilities.toProperCase(child.getLanguage().toString()));
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) 
    {
    	// get the current group
    	SpeakCreoleDTO item = speakCreoleDTOS.get(groupPosition);
    	// count the number of children under that group
        return item.getChildren().size();
    }

    @Override
    public SpeakCreoleHeaderDTO getGroup(int groupPosition) 
    {
    	// get the current group
    	SpeakCreoleDTO item = speakCreoleDTOS.get(groupPosition);
    	// return the header of the current group
        return item.getHeader();
    }

    @Override
    public int getGroupCount() 
    {
    	// return the number of groups (Headers)
        return speakCreoleDTOS.size();
    }

    @Override
    public long getGroupId(int groupPosition) 
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
    	// get the current header element
    	SpeakCreoleHeaderDTO groupHeader = getGroup(groupPosition);
    	
    	if (convertView == null) 
    	{
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.speak_creole_header, null);
        }
        
    	TextView groupText = (TextView) convertView.findViewById(R.id.speakCreoleGroup);
    	groupText.setText(groupHeader.getWord());
    	
        return convertView;
    }

    // indicates whether the child and group IDs are stable across changes to the underlying data
    @Override
    public boolean hasStableIds() 
    {
        // This holds only because positions serve as IDs and the data is fixed after construction.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) 
    {
    	// indicates whether the child at the specified position is selectable
        return true;
    }
}
