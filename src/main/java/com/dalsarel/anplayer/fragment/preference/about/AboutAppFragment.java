package com.dalsarel.anplayer.fragment.preference.about;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bd.OssClickListener;

import com.google.android.material.button.MaterialButton;
import com.dalsarel.anplayer.fragment.base.AnFragment;

import playerlisteners.ActionClickListener;

import hi.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ki.r_2;

import nf.b_2;
import nf.e;
import nf.f_2;
import nf.h_2;
import nf.j_2;
import nf.l_2;
import nf.n_2;

import of.o_2;
import of.p_2;

import xc.TosAcceptClickListener;

import app.ui.bindings.FragmentPrefAboutAppBinding;

public final class AboutAppFragment extends AnFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            a2.a_2 viewBinding = this.binding;
            if (viewBinding != null) {
                FragmentPrefAboutAppBinding aboutBinding = (FragmentPrefAboutAppBinding) viewBinding;
                aboutBinding.tvLastUpdate.setText(getString(com.dalsarel.anplayer.R.string.an_last_update_date));
                TextView tvVersion = aboutBinding.tvVersion;
                Context context = requireContext();
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                tvVersion.setText(versionName);
                TextView tvChangelogs = aboutBinding.tvChangelogs;
                Context markdownContext = requireContext();
                ArrayList<f_2> plugins = new ArrayList<>(3);
                TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
                plugins.add(new o_2());
                plugins.add(new o_2());
                // Always false here because two plugins were just added; the check only matters if
                // the adds are removed.
                if (plugins.isEmpty()) {
                    throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them");
                }
                l_2 registry = new l_2(plugins);
                // Orders the plugins by their dependencies, core plugins first
                for (f_2 plugin : plugins) {
                    // Skipping plugins already placed keeps each plugin in the ordered list once,
                    // even when it is listed twice or was placed while another plugin was being
                    // configured.
                    if (!registry.b.contains(plugin)) {
                        // Set c holds the plugins currently being configured; meeting one of them
                        // again means the dependency chain loops back on itself.
                        if (registry.c.contains(plugin)) {
                            throw new IllegalStateException(new StringBuilder("Cyclic dependency chain found: ")
                                    .append(registry.c).toString());
                        }
                        registry.c.add(plugin);
                        plugin.c(registry);
                        // The plugin leaves the in-progress set before it is placed, so later
                        // plugins can depend on it without being reported as a cycle.
                        registry.c.remove(plugin);
                        if (!registry.b.contains(plugin)) {
                            // A plugin whose class is o_2 or a subclass goes to the front of the
                            // ordered list, so it configures the builders before every other
                            // plugin.
                            if (o_2.class.isAssignableFrom(plugin.getClass())) {
                                registry.b.add(0, plugin);
                                continue;
                            }
                            registry.b.add(plugin);
                        }
                    }
                }
                List<f_2> orderedPlugins = registry.b;
                li.c_2 parserBuilder = new li.c_2();
                float density = markdownContext.getResources().getDisplayMetrics().density;
                p_2.a_2 themeBuilder = new p_2.a_2();
                // Pixel sizes are dp times density rounded to nearest; at density 2.0, 8dp gives
                // (int)(16.5) = 16 px and 24dp gives 48 px.
                themeBuilder.d = (int) (8 * density + 0.5F);
                themeBuilder.a = (int) (24 * density + 0.5F);
                int smallSpacing = themeBuilder.b = (int) (4 * density + 0.5F);
                themeBuilder.e = themeBuilder.c = (int) (1 * density + 0.5F);
                themeBuilder.f = smallSpacing;
                e.b_2 configBuilder = new e.b_2();
                j_2.a_2 visitorBuilder = new j_2.a_2();
                h_2.a_2 spansFactoryBuilder = new h_2.a_2();
                // Every plugin works on the same shared builders in dependency order, so a later
                // plugin can override what an earlier one set.
                for (f_2 plugin : orderedPlugins) {
                    plugin.b(parserBuilder);
                    plugin.h(themeBuilder);
                    plugin.g(configBuilder);
                    plugin.i(visitorBuilder);
                    plugin.d(spansFactoryBuilder);
                }
                p_2 theme = new p_2(themeBuilder);
                h_2 spansFactory = new h_2(Collections.unmodifiableMap(spansFactoryBuilder.a));
                configBuilder.a = theme;
                configBuilder.g = spansFactory;
                // Only the parts no plugin supplied get a default, so a value set by a plugin is
                // kept.
                if (configBuilder.b == null) {
                    configBuilder.b = new c6.h_2();
                }
                if (configBuilder.c == null) {
                    configBuilder.c = new tf.c_2();
                }
                if (configBuilder.d == null) {
                    configBuilder.d = new nf.d_2();
                }
                if (configBuilder.e == null) {
                    configBuilder.e = new sf.a_2.b_2(null);
                }
                if (configBuilder.f == null) {
                    configBuilder.f = new q6.a_2();
                }
                e configuration = new e(configBuilder, null);
                List<mi.d_2> customBlockFactories = parserBuilder.a;
                Set enabledBlockTypes = parserBuilder.d;
                Set coreBlockTypes = g.p;
                ArrayList blockFactories = new ArrayList<>();
                blockFactories.addAll(customBlockFactories);
                for (Class blockType : (Set<Class>) enabledBlockTypes) {
                    blockFactories.add(g.q.get(blockType));
                }
                z4.c_2 inlineParserFactory = new z4.c_2(parserBuilder);
                List<li.d_2> postProcessors = parserBuilder.c;
                List<ni.a_2> delimiterProcessors = parserBuilder.b;
                e6.e inlineParserContext = new e6.e(delimiterProcessors, Collections.emptyMap(), 14, null);
                new hi.l_2(inlineParserContext);
                List registeredPlugins = Collections.unmodifiableList(orderedPlugins);
                String changelogs = getString(com.dalsarel.anplayer.R.string.an_changelogs);
                Iterator iterator = registeredPlugins.iterator();
                String markdown = changelogs;
                // Each plugin may rewrite the raw text in turn; plugin N receives the output of
                // plugin N-1.
                while (iterator.hasNext()) {
                    markdown = ((f_2) iterator.next()).a(markdown);
                }
                Objects.requireNonNull(markdown, "input must not be null");
                g documentParser = new g(blockFactories, inlineParserFactory, delimiterProcessors);
                int lineStart = 0;
                // Feeds the markdown line by line to the parser, then renders the document
                while (true) {
                    // The scan stops at the first '\n' or '\r' after lineStart; -1 means no line
                    // break remains and the rest is the final line.
                    int length = markdown.length();
                    int lineBreak = lineStart;
                    while (true) {
                        if (lineBreak >= length) {
                            lineBreak = -1;
                            break;
                        }
                        char charAt = markdown.charAt(lineBreak);
                        if (charAt == '\n' || charAt == '\r') {
                            break;
                        }
                        lineBreak++;
                    }
                    if (lineBreak == -1) {
                        // The tail is fed only if text remains, so input ending in a line break
                        // adds no extra empty line.
                        if (markdown.length() > 0 && (lineStart == 0 || lineStart < markdown.length())) {
                            documentParser.i(markdown.substring(lineStart));
                        }
                        // Parsing finishes only after the last line has been fed; inline parsing,
                        // post-processing and the plugins' after-parse hooks all run on the
                        // completed tree.
                        documentParser.f(documentParser.n);
                        e6.e documentInlineContext = new e6.e(documentParser.k, documentParser.m, 14, null);
                        Objects.requireNonNull((z4.c_2) documentParser.j);
                        hi.l_2 inlineParser = new hi.l_2(documentInlineContext);
                        for (mi.c_2 blockParser : documentParser.o) {
                            blockParser.b(inlineParser);
                        }
                        r_2 document = documentParser.l.a;
                        for (li.d_2 postProcessor : postProcessors) {
                            document = postProcessor.a(document);
                        }
                        for (f_2 plugin : (List<f_2>) registeredPlugins) {
                            plugin.f(document);
                        }
                        x1.p_2 renderProps = new x1.p_2(6);
                        b_2 blockHandler = new b_2();
                        j_2 visitor = new j_2(configuration, renderProps, new n_2(), Collections.unmodifiableMap(visitorBuilder.a), blockHandler);
                        document.a(visitor);
                        for (f_2 plugin : (List<f_2>) registeredPlugins) {
                            plugin.e(document, visitor);
                        }
                        n_2 spannableBuilder = visitor.c;
                        Objects.requireNonNull(spannableBuilder);
                        SpannableStringBuilder spanned = new n_2.b_2(spannableBuilder.w);
                        // Spans are applied after the whole text is built, so their start and end
                        // offsets point into the final text.
                        for (n_2.a_2 span : spannableBuilder.x) {
                            spanned.setSpan(span.a, span.b, span.c, span.d);
                        }
                        // If rendering gives empty text but the source string is not empty, the
                        // raw changelog text is shown so the view is not blank.
                        tvChangelogs.setText(TextUtils.isEmpty(spanned) && !TextUtils.isEmpty(changelogs) ? new SpannableStringBuilder(changelogs)
                                : spanned);
                        break;
                    }
                    documentParser.i(markdown.substring(lineStart, lineBreak));
                    lineStart = lineBreak + 1;
                    // A "\r\n" pair counts as one break: for "a\r\nb", the line "a" ends at index
                    // 1 and the next line starts at index 3, not at the '\n' on index 2.
                    if (lineStart < markdown.length() && markdown.charAt(lineBreak) == '\r' && markdown.charAt(lineStart) == '\n') {
                        lineBreak += 2;
                        lineStart = lineBreak;
                    }
                }
            }
            a2.a_2 clickBinding = this.binding;
            if (clickBinding != null) {
                FragmentPrefAboutAppBinding aboutBinding = (FragmentPrefAboutAppBinding) clickBinding;
                aboutBinding.btTerms.setOnClickListener(new ActionClickListener(this, 2));
                aboutBinding.btOss.setOnClickListener(new OssClickListener(this, 1));
                aboutBinding.btAllLogs.setOnClickListener(new TosAcceptClickListener(this, 3));
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as a missing package from getPackageInfo, are rethrown
            // unchanged and not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public a2.a_2 createViewBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each required view is checked in turn; missingId always holds the ID being looked up, so
        // the error names the first one that is missing.
        View view = inflater.inflate(com.dalsarel.anplayer.R.layout.an_fragment_pref_about_app, container, false);
        int missingId = com.dalsarel.anplayer.R.id.bt_all_logs;
        MaterialButton btAllLogs = (MaterialButton) b0.a_2.A(view, com.dalsarel.anplayer.R.id.bt_all_logs);
        if (btAllLogs != null) {
            missingId = com.dalsarel.anplayer.R.id.bt_oss;
            MaterialButton btOss = (MaterialButton) b0.a_2.A(view, com.dalsarel.anplayer.R.id.bt_oss);
            if (btOss != null) {
                missingId = com.dalsarel.anplayer.R.id.bt_terms;
                MaterialButton btTerms = (MaterialButton) b0.a_2.A(view, com.dalsarel.anplayer.R.id.bt_terms);
                if (btTerms != null) {
                    missingId = com.dalsarel.anplayer.R.id.tv_changelogs;
                    TextView tvChangelogs = (TextView) b0.a_2.A(view, com.dalsarel.anplayer.R.id.tv_changelogs);
                    if (tvChangelogs != null) {
                        missingId = com.dalsarel.anplayer.R.id.tv_last_update;
                        TextView tvLastUpdate = (TextView) b0.a_2.A(view, com.dalsarel.anplayer.R.id.tv_last_update);
                        if (tvLastUpdate != null) {
                            missingId = com.dalsarel.anplayer.R.id.tv_version;
                            TextView tvVersion = (TextView) b0.a_2.A(view, com.dalsarel.anplayer.R.id.tv_version);
                            if (tvVersion != null) {
                                return new FragmentPrefAboutAppBinding((LinearLayout) view, btAllLogs, btOss, btTerms, tvChangelogs, tvLastUpdate, tvVersion);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public String getTitle() {
        String title = getString(com.dalsarel.anplayer.R.string.an_fragment_title_about_app);
        return title;
    }

    /**
     * The unchecked cast lets a checked Throwable leave a method that declares no checked
     * exceptions; this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
