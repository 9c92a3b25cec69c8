/*
 * Builds a JSON description of the host app: its label, its package name and, when the icon can be
 * loaded, the application icon drawn into a fixed-size PNG and Base64-encoded. The icon size comes
 * from two flags read once at construction. The encoded icon is cached in packageIcon, so later
 * toJson calls reuse it instead of drawing again.
 */
package ads.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.google.android.gms.ads.internal.zzt;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import wrappers.PackageManagerWrapper;
import wrappers.Wrappers;

public final class AppInfoCollector {
	public final Context context;
	public final ApplicationInfo applicationInfo;
	/**
	 * Empty means the icon has not been rendered yet or could not be loaded, and toJson retries
	 * whenever it is empty.
	 */
	public String packageIcon = "";
	public final int mWidthPixels;
	public final int mHeightPixels;

	public AppInfoCollector(Context context) {
		this.context = context;
		this.applicationInfo = context.getApplicationInfo();
		// The icon size is fixed for this object's life, so later flag changes do not reach an
		// existing collector.
		this.mWidthPixels = AdSettings.instance.flags.get(Flags.iconWidthPx).intValue();
		Flag<Integer> flag = Flags.iconHeightPx;
		this.mHeightPixels = AdSettings.instance.flags.get(flag).intValue();
	}

	public final JSONObject toJson() throws JSONException {
		Drawable applicationIcon;
		JSONObject jSONObject = new JSONObject();
		String str = applicationInfo.packageName;
		// A NameNotFoundException leaves the name key out rather than failing the whole object.
		try {
			jSONObject.put("name", Wrappers.packageManager(this.context).getApplicationLabel(str));
		} catch (PackageManager.NameNotFoundException unused) {
		}
		jSONObject.put("packageName", this.applicationInfo.packageName);
		zzt.zzp();
		jSONObject.put("", com.google.android.gms.ads.internal.util.zzt.zzv(this.context));
		if (this.packageIcon.isEmpty()) {
			try {
				PackageManagerWrapper wrapper = Wrappers.packageManager(this.context);
				String iconPackage = this.applicationInfo.packageName;
				ApplicationInfo info = wrapper.context.getPackageManager().getApplicationInfo(iconPackage, 0);
				wrapper.context.getPackageManager().getApplicationLabel(info);
				applicationIcon = wrapper.context.getPackageManager().getApplicationIcon(info);
			} catch (PackageManager.NameNotFoundException unused2) {
				// A failed lookup is treated the same as a missing icon.
				applicationIcon = null;
			}
			if (applicationIcon == null) {
				this.packageIcon = "";
			} else {
				// setBounds stretches the drawable over the whole bitmap, so an icon of any
				// intrinsic size comes out at exactly width by height, for example 64 by 64.
				applicationIcon.setBounds(0, 0, this.mWidthPixels, this.mHeightPixels);
				Bitmap createBitmap = Bitmap.createBitmap(this.mWidthPixels, this.mHeightPixels, Bitmap.Config.ARGB_8888);
				applicationIcon.draw(new Canvas(createBitmap));
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				createBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				// Flag 2 is Base64.NO_WRAP, which gives a single line. The quality value 100 has
				// no effect for lossless PNG.
				this.packageIcon = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2);
			}
		}
		// The three icon keys are written together, and only when an icon was encoded.
		if (!this.packageIcon.isEmpty()) {
			jSONObject.put("icon", this.packageIcon);
			jSONObject.put("iconWidthPx", this.mWidthPixels);
			jSONObject.put("iconHeightPx", this.mHeightPixels);
		}
		return jSONObject;
	}
}
