/*
 * Binder stub that serves a reward's name and amount to remote callers, with value equality on
 * both fields.
 */
package ads.internal;

import android.os.Parcel;

public final class RewardItem extends BinderStub implements RewardItemInterface {
    public final String name;
    public final int amount;

    public RewardItem(String name, int amount) {
        super("com.google.android.gms.ads.internal.reward.client.IRewardItem");
        this.name = name;
        this.amount = amount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof RewardItem)) {
            RewardItem rewardItem = (RewardItem) obj;
            if (common.Equality.equal(this.name, rewardItem.name) && common.Equality.equal(Integer.valueOf(this.amount), Integer.valueOf(rewardItem.amount))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            String name = this.name;
            reply.writeNoException();
            reply.writeString(name);
        } else if (code != 2) {
            return false;
        } else {
            int amount = this.amount;
            reply.writeNoException();
            reply.writeInt(amount);
        }
        return true;
    }
}
