/*
 * Dispatches a click to one of seven behaviours selected by the kind code, casting target to the
 * type each branch needs. The branches pick between two panels by a RecyclerView row's position,
 * handle layout buttons, open a Uri with an external VIEW intent, start extraction from the home
 * screen query and queue a batch download. The remaining two send PLAY_NEXT and forward an item
 * click to its callback. The batch branch touches shared state: it pushes onto the static
 * batchQueue while holding the service companion's lock, then starts the foreground service.
 */
package app.listeners;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.home.HomeFragment;
import com.dalsarel.anplayer.fragment.online.download.BatchDownloadFragment;
import com.dalsarel.anplayer.fragment.online.download.BatchDownloadFragmentViewModel;
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;
import com.dalsarel.anplayer.service.BatchMediaExtractorDownloadService;
import com.dalsarel.media_manager.AnMediaPlayerManager;
import com.dalsarel.mediaplayer.service.enum_.Action;

import app.functions.Func1;
import app.ui.bindings.OptionsFormBinding;
import app.ui.items.ItemViewHolder;
import compat.ContextHelper;
import navigation.NavigationHelper;
import playback.PlaybackNotifier;
import shared.RuntimeChecks;

import java.util.List;
import java.util.Objects;

public final class CompositeClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick: 0 through 5 pick fixed branches, and any other value reaches
     * the default, which casts target to ItemViewHolder.
     */
    public final int kind;
    public final Object target;

    public CompositeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                com.google.android.exoplayer2.ui.d_2.g holder =
                        (com.google.android.exoplayer2.ui.d_2.g) target;
                com.google.android.exoplayer2.ui.d_2 owner = holder.this$0;

                // position of the holder in its bound adapter, or NO_POSITION
                RecyclerView.Adapter<?> adapter = holder.s;
                int position = RecyclerView.NO_POSITION;
                if (adapter != null) {
                    RecyclerView recyclerView = holder.r;
                    if (recyclerView != null) {
                        RecyclerView.Adapter<?> currentAdapter = recyclerView.getAdapter();
                        if (currentAdapter != null) {
                            position = holder.r.H(holder);
                            // A position counts only if the holder is still bound by the adapter
                            // the RecyclerView currently shows, so a stale binding from a swapped
                            // adapter yields NO_POSITION.
                            if (position == RecyclerView.NO_POSITION
                                    || holder.s != currentAdapter) {
                                position = RecyclerView.NO_POSITION;
                            }
                        }
                    }
                }

                // Row 0 passes H0 and row 1 passes M0 to f, and any other position, including
                // NO_POSITION (-1), dismisses I0.
                if (position == 0) {
                    owner.f(owner.H0);
                } else if (position == 1) {
                    owner.f(owner.M0);
                } else {
                    owner.I0.dismiss();
                }
                break;
            }

            case 1: {
                ControlsLayoutManager.onButtonClick((ControlsLayoutManager) target, view);
                break;
            }

            case 2: {
                Context it = view.getContext();
                RuntimeChecks.checkExpressionNotNull(it, "it.context");
                Uri uri = (Uri) target;
                RuntimeChecks.checkParameterNotNull(uri, "uri");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app handles a VIEW intent for this Uri, startActivity throws
                // ActivityNotFoundException, which nothing here catches.
                it.startActivity(intent);
                break;
            }

            case 3: {
                HomeFragment fragment = (HomeFragment) target;
                RuntimeChecks.checkParameterNotNull(fragment, "this$0");
                String query = fragment.getQuery();
                // A null query leaves the user on the home screen, and otherwise the query is
                // packed into MediaExtractorFragment arguments for the navigation.
                if (query != null) {
                    fragment.navigate(R.id.action_homeFragment_to_mediaExtractorFragment,
                            MediaExtractorFragment.companion.createArguments(query));
                }
                break;
            }

            case 4: {
                BatchDownloadFragment fragment = (BatchDownloadFragment) target;
                RuntimeChecks.checkParameterNotNull(fragment, "this$0");
                OptionsFormBinding binding = (OptionsFormBinding) fragment.binding;
                // With no binding, nothing is queued and the fragment does not navigate up.
                if (binding != null) {
                    RadioGroup radioGroup = binding.radioGroup;
                    // A radio button must be checked: with none checked the id is -1, findViewById
                    // returns null and getText throws NullPointerException.
                    RadioButton radioButton = radioGroup.findViewById(
                            radioGroup.getCheckedRadioButtonId());
                    BatchDownloadFragmentViewModel viewModel = fragment.getViewModel();
                    String quality = radioButton.getText().toString();
                    boolean isLoaded = fragment.isLoaded;

                    Objects.requireNonNull(viewModel);
                    RuntimeChecks.checkParameterNotNull(quality, "quality");

                    MediaDescriptor mediaDescriptor = viewModel.mediaDescriptor.getValue();
                    if (mediaDescriptor != null) {
                        BatchMediaExtractorDownloadService.StreamQuality streamQuality;
                        // The label picks the quality by matching the view model's labels:
                        // highestQualityLabel gives Highest, mediumQualityLabel gives Medium, and
                        // any other text gives Lowest.
                        if (RuntimeChecks.areEqual(quality, viewModel.highestQualityLabel)) {
                            streamQuality = BatchMediaExtractorDownloadService.StreamQuality.Highest;
                        } else if (RuntimeChecks.areEqual(quality, viewModel.mediumQualityLabel)) {
                            streamQuality = BatchMediaExtractorDownloadService.StreamQuality.Medium;
                        } else {
                            streamQuality = BatchMediaExtractorDownloadService.StreamQuality.Lowest;
                        }
                        BatchMediaExtractorDownloadService.Companion companion =
                                BatchMediaExtractorDownloadService.companion;
                        Application context = viewModel.c;
                        RuntimeChecks.checkExpressionNotNull(context, "getApplication()");
                        // The value is unboxed, so automaticallyCreatePlaylists must hold a
                        // non-null Boolean or this line throws NullPointerException.
                        boolean createPlaylists = viewModel.automaticallyCreatePlaylists.getValue().booleanValue();
                        List playlists = viewModel.playlists;
                        RuntimeChecks.checkParameterNotNull(playlists, "attachToPlaylists");
                        BatchMediaExtractorDownloadService.BatchData batchData =
                                new BatchMediaExtractorDownloadService.BatchData(
                                        mediaDescriptor, streamQuality, isLoaded,
                                        createPlaylists,
                                        playlists);
                        // The push holds the companion's monitor, so it is serialized with any
                        // other block synchronized on that same object.
                        synchronized (companion) {
                            BatchMediaExtractorDownloadService.batchQueue.push(batchData);
                        }
                        Intent intent = new Intent(context, BatchMediaExtractorDownloadService.class);
                        intent.setAction("action_start");
                        // The service is started only after the push, so the queued batch is
                        // already present when action_start is delivered.
                        ContextHelper.startForegroundService(context, intent);
                    }
                    // Navigation up happens whether or not a descriptor was available, so a null
                    // descriptor closes the screen without queuing anything.
                    NavigationHelper.findNavController(fragment).navigateUp();
                }
                break;
            }

            case 5: {
                AudioPlayerFragment fragment = (AudioPlayerFragment) target;
                RuntimeChecks.checkParameterNotNull(fragment, "this$0");
                // A missing view model or mediaPlayerService throws NullPointerException here,
                // before PLAY_NEXT is sent.
                Objects.requireNonNull(fragment.getViewModel());
                AnMediaPlayerManager playerManager = AnMediaPlayerManager.INSTANCE;
                Objects.requireNonNull(AnMediaPlayerManager.mediaPlayerService);
                PlaybackNotifier notifier = PlaybackNotifier.INSTANCE;
                Action action = Action.PLAY_NEXT;
                notifier.sendAction(action);
                break;
            }

            default: {
                ItemViewHolder holder = (ItemViewHolder) target;
                RuntimeChecks.checkParameterNotNull(holder, "this$0");
                Func1 onItemClick = holder.onItemClick;
                // With no callback the click is ignored, and a callback with a null item throws
                // IllegalArgumentException instead of being invoked.
                if (onItemClick != null) {
                    Object item = holder.item;
                    if (item != null) {
                        onItemClick.invoke(item);
                    } else {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                }
                break;
            }
        }
    }
}
