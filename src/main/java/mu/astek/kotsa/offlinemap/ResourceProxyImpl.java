/*
 * Serves osmdroid's string and bitmap requests from the app's own resources first. It finds them
 * by reflection, looking up a field whose name matches the requested enum constant. When no such
 * field exists or loading fails, it falls back to osmdroid's built-in resources.
 */
package mu.astek.kotsa.offlinemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

import mu.astek.kotsa.R;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

/**
 * Simple implementation of the ResourceProxy Uses the given Context to load the needed resources.
 */
public class ResourceProxyImpl extends DefaultResourceProxyImpl {

	private final Context mContext;

	public ResourceProxyImpl(final Context pContext) {
		super(pContext);
		mContext = pContext;
	}

	@Override
	public String getString(final ResourceProxy.string pResId) {
		String result = null;
		try {
			// The enum constant's name must match a field in R.string exactly; a missing field
			// throws, and the default string is used instead.
			final Field f = R.string.class.getDeclaredField(pResId.name());
			// The resource id is a static field, so null is passed as the instance.
			final int res = f.getInt(null);
			result = mContext.getString(res);
		} catch (final Exception e) {
			result = super.getString(pResId);
		}
		return result;
	}

	@Override
	public Bitmap getBitmap(final ResourceProxy.bitmap pResId) {
		Bitmap result = null;
		try {
			final Field f = R.drawable.class.getDeclaredField(pResId.name());
			final int res = f.getInt(null);
			// decodeResource returns a raw bitmap, while getDrawable below loads the same name
			// through the resources' drawable loading.
			result = BitmapFactory.decodeResource(mContext.getResources(), res);
		} catch (final Exception e) {
			result = super.getBitmap(pResId);
		}
		return result;
	}

	@Override
	public Drawable getDrawable(final ResourceProxy.bitmap pResId) {
		Drawable result = null;
		try {
			final Field f = R.drawable.class.getDeclaredField(pResId.name());
			final int res = f.getInt(null);
			result = mContext.getResources().getDrawable(res);
		} catch (final Exception e) {
			result = super.getDrawable(pResId);
		}
		return result;
	}
}
