/*
 * Holds the cache markers for the map and opens cache_activity for a tapped marker. The items are
 * kept in a list that ItemizedOverlay reads through size and createItem. populate is called after
 * every change so the overlay picks up the current items.
 */
package zentetia.pl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class my_overlays extends ItemizedOverlay {
private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
Context mContext;
/**
 * mContext stays null here, and onTap needs it, so the two-argument constructor is the one to use
 * for tappable markers.
 */
public my_overlays(Drawable marker)
{
	// boundCenterBottom places the bottom center of the image on the marker's point.
	super(boundCenterBottom(marker));
	populate();
}
public my_overlays(Drawable marker, Context context)
{
	super(boundCenterBottom(marker));
	mContext = context;
	populate();
}


public void addOverlay(OverlayItem overlay) {
    mOverlays.add(overlay);
    populate();
}
@Override 
protected OverlayItem createItem(int i) {
  return mOverlays.get(i);
}

@Override
public int size() {
  return mOverlays.size();
}
@Override
protected boolean onTap(int i) {
// The extra keys must match the ones that cache_activity.onCreate reads. A title such as "OP12 -
// Name" gives the id "OP12".
OverlayItem item = mOverlays.get(i);
// title is "<id> - <name>", the first word is the cache id
String[] ex_tit = item.getTitle().split(" "); 
GeoPoint op_point = item.getPoint();
Intent i_ca = new Intent(mContext, cache_activity.class);
i_ca.putExtra("oc_title", item.getTitle());
i_ca.putExtra("oc_id", ex_tit[0]);
i_ca.putExtra("oc_lat_e6", op_point.getLatitudeE6());
i_ca.putExtra("oc_lon_e6", op_point.getLongitudeE6());
mContext.startActivity(i_ca);

return true;
}
}
