/*
 * Adapts one target object to several callback interfaces at once. The constructor stores the
 * target and a kind code, and most callbacks cast the target to the type they expect. zza, b,
 * zza_4 and toString switch on kind to pick both the target type and the action. The other
 * callbacks ignore kind and always use a single type. A caller must therefore pair each kind with
 * a matching target and invoke only the callbacks that fit it; otherwise a cast throws
 * ClassCastException.
 */
package app.ads;

import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.nonagon.signalgeneration.zzah;
import com.google.android.gms.ads.nonagon.signalgeneration.zzv;
import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.zzbew;
import com.google.android.gms.internal.ads.zzbfk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.internal.b91;
import ads.internal.c31;
import ads.internal.da1;
import ads.internal.el0;
import ads.internal.er1;
import ads.internal.ey0;
import ads.internal.f60;
import ads.internal.fl;
import ads.internal.i20;
import ads.internal.is0;
import ads.internal.jh0;
import ads.internal.jk1;
import ads.internal.o60;
import ads.internal.of1;
import ads.internal.p01;
import ads.internal.p60;
import ads.internal.so1;
import ads.internal.to1;
import ads.internal.v21;
import ads.internal.vs0;
import ads.internal.vu;
import ads.internal.wi1;
import ads.internal.wo1;
import ads.internal.xe1;
import ads.internal.xo1;
import ads.internal.yl1;
import ads.internal.ym;
import ads.internal.zb1;

/**
 * Shared callback implementation; the interface methods dispatch on {@code kind}.
 */
public final class CallbackAdapter
        implements of1, wi1, InitializationStatus, el0, zb1, b91, c31, p01, q8.b_2 {

    /**
     * The values branched on are 1, 5, 6, 8, 9 and 11. Any other value reaches the default branch
     * of each switch.
     */
    public final int kind;
    public final Object target;

    @Override
    public Map getAdapterStatusMap() {
        // Casts target to Map whatever the kind is, so this only works when target is a Map.
        return ((Map) target);
    }

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * obj's type depends on kind: v21 for 5, fl for 8, vu otherwise.
     */
    @Override
    public void zza(Object obj) {
        switch (this.kind) {
            case 5:
                zzbfk event = (zzbfk) target;
                // When get() yields null, the event is dropped without a call.
                ym listener = (ym) ((v21) obj).y.get();
                if (listener != null) {
                    try {
                        listener.Q3(event);
                    } catch (RemoteException e) {
                        o60.zzl("#007 Could not call remote method.", e);
                    } catch (NullPointerException e) {
                        o60.zzk("NullPointerException occurs when invoking a method from a delegating listener.", e);
                    }
                }
                break;
            case 8:
                zzbew source = (zzbew) target;
                ((fl) obj).k(source.w);
                break;
            // The default branch covers every kind except 5 and 8, and it expects target to be an
            // f2_2.
            default:
                f2_2 item = (f2_2) target;
                ((vu) obj).U(item.v);
                break;
        }
    }

    /**
     * Failure path. It records th under the signal-generator tag, then passes th's message to
     * zzv.o4 with the "sgf" keys (that message may be null), and finally reports the failure.
     */
    @Override
    public void l(Throwable th) {
        f60 state = zzt.zzo();
        i20.b(state.e, state.f).f(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection");
        zzv.o4(((zzv) target), "sgf", "sgf_reason", th.getMessage());
        o60.zzh("Failed to initialize webview for loading SDKCore. ", th);
    }

    @Override
    public void b(Object obj) {
        switch (this.kind) {
            // Kind 1 only reports success. The zzah argument is cast but not otherwise used.
            case 1:
                zzah initialized = (zzah) obj;
                o60.zze("Initialized webview successfully for SDKCore.");
                break;
            case 9: {
                // Under the xe1 target's lock, jh0's f is stored into y before b() is called on
                // the jh0. The break sits inside the synchronized block, so the lock is released
                // on leaving.
                synchronized ((xe1) target) {
                    ((xe1) target).y = ((jh0) obj).f;
                    ((jh0) obj).b();
                    break;
                }
            }
            // The default branch stores the is0 and then calls b() on the stored value, both under
            // the da1 target's lock. zza_4's default branch clears the same field under the same
            // lock.
            default:
                is0 value = (is0) obj;
                synchronized ((da1) target) {
                    ((da1) target).C = value;
                    ((da1) target).C.b();
                }
        }
    }

    @Override
    public void c(int code, long startMillis) {
        zzi client = (zzi) target;
        // The elapsed time is the current time minus startMillis. For example, a start of 1000
        // with a current time of 1250 passes 250.
        client.D.d(code, System.currentTimeMillis() - startMillis);
    }

    @Override
    public void d(int code, long startMillis, String str) {
        zzi client = (zzi) target;
        // Same elapsed-time computation as c, with three nulls followed by str.
        client.D.f(code, System.currentTimeMillis() - startMillis, null, null, null, str);
    }

    @Override
    public void zza_4() {
        switch (this.kind) {
            case 6:
                ((vs0) target).c.r0(yl1.y);
                break;
            case 9: {
                // Acquires and immediately releases the xe1 target's lock without doing anything
                // inside it.
                synchronized ((xe1) target) {
                }
                break;
            }
            default:
                synchronized ((da1) target) {
                    ((da1) target).C = null;
                }
        }
    }

    /**
     * obj is a list of file names to keep. A file from storage.h() goes to c_2.j only when its
     * name is absent from that list and d(file, true) differs from the current versionCode. For
     * example, with versionCode 5, an unlisted file whose d(file, true) is 4 is passed to j, while
     * an unlisted file whose value is 5 is left alone.
     */
    @Override
    public void onSuccess(Object obj) {
        com.google.android.play.core.assetpacks.c_2 storage = (com.google.android.play.core.assetpacks.c_2) target;
        List<String> list = (List) obj;
        int versionCode = storage.b.a();
        for (File file : storage.h()) {
            if (!list.contains(file.getName()) && com.google.android.play.core.assetpacks.c_2.d(file, true) != versionCode) {
                com.google.android.play.core.assetpacks.c_2.j(file);
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Kind 11 builds an xo1 message from the to1 target and returns its text. It sets the
            // value from x(), then adds one wo1 per so1 entry, each holding a name and three ints.
            // Every other kind uses Object.toString.
            case 11:
                to1 source = (to1) target;
                int unused = jk1.a;
                er1 builder = xo1.w();
                int sourceValue = source.x();
                // Every setter below is preceded by the same check: if the builder's y flag is
                // set, m() runs and the flag is cleared. Keep this guard before any setter that is
                // added.
                if (builder.y) {
                    builder.m();
                    builder.y = false;
                }
                xo1.y((xo1) builder.x, sourceValue);
                for (so1 entry : source.A()) {
                    er1 entryBuilder = wo1.w();
                    String entryName = entry.x().A();
                    if (entryBuilder.y) {
                        entryBuilder.m();
                        entryBuilder.y = false;
                    }
                    wo1.y((wo1) entryBuilder.x, entryName);
                    int firstValue = entry.A();
                    if (entryBuilder.y) {
                        entryBuilder.m();
                        entryBuilder.y = false;
                    }
                    wo1.B((wo1) entryBuilder.x, firstValue);
                    int secondValue = entry.B();
                    if (entryBuilder.y) {
                        entryBuilder.m();
                        entryBuilder.y = false;
                    }
                    wo1.A((wo1) entryBuilder.x, secondValue);
                    int thirdValue = entry.w();
                    if (entryBuilder.y) {
                        entryBuilder.m();
                        entryBuilder.y = false;
                    }
                    wo1.z((wo1) entryBuilder.x, thirdValue);
                    // Each entry's wo1 is built with k() before it is added to the outer builder,
                    // so each entry is complete when it is added.
                    wo1 entryMessage = (wo1) entryBuilder.k();
                    if (builder.y) {
                        builder.m();
                        builder.y = false;
                    }
                    xo1.z((xo1) builder.x, entryMessage);
                }
                return ((xo1) builder.k()).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public Object zza_6(Object obj) {
        p60 settings = (p60) target;
        // Passes the database and the p60 settings to ey0.n. The method always returns null.
        ey0.n((SQLiteDatabase) obj, settings);
        return null;
    }
}
