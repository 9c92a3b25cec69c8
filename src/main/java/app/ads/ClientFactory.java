/*
 * Creates the signal client on whatever thread runs call(). It first calls w6_2.i with the owner's
 * context, then builds an x6_2 from that context and the package name, and returns it wrapped in a
 * y6_2.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.zzs;

import java.util.concurrent.Callable;

import ads.internal.w6_2;
import ads.internal.x6_2;
import ads.internal.y6_2;

public final class ClientFactory implements Callable {
  public final zzs owner;

  public ClientFactory(zzs owner) {
    this.owner = owner;
  }

  @Override
  public final Object call() {
    String packageName = owner.w.w;
    Context context = owner.z;

    int unused = x6_2.X;
    w6_2.i(context, false);
    x6_2 client = new x6_2(context, packageName, false);
    return new y6_2(client);
  }
}
