// Android resource/AAR step for a plain Maven build (no Android SDK, no Gradle).
// Run by gmavenplus-plugin:execute in generate-sources; bindings: project, log.
//  1. every resolved dependency of type aar is unpacked to target/aar/<g>/<a>/ and
//     the Maven artifact is re-pointed at its classes.jar, so kotlinc, javac and
//     surefire see it on the classpath (jars under the AAR's libs/ are added too);
//  2. aapt (v1, Debian) links src/main/res + every AAR's res against
//     framework-res.apk (API 29) into target/resources.ap_ and writes R.java for the
//     app package plus R.txt; an R class per AAR package is generated from that
//     AAR's R.txt with the final ids, and all R classes are compiled into
//     target/classes (javax.tools, in-process);
//  3. target/test-classes/com/android/tools/test_config.properties tells
//     Robolectric where the manifest and the resource apk are.
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.security.MessageDigest
import javax.tools.ToolProvider
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def prop = { String k, String d -> (project.properties[k] ?: System.getProperty(k) ?: d) as String }
File target    = new File(project.build.directory)
File aarRoot   = new File(target, 'aar')
File classes   = new File(project.build.outputDirectory)
File genDir    = new File(target, 'generated-sources/r')
File manifest  = new File(project.basedir, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes    = new File(project.basedir, prop('android.res', 'src/main/res'))
File appAssets = new File(project.basedir, prop('android.assets', 'src/main/assets'))
File apk       = new File(target, 'resources.ap_')
String aapt    = prop('android.aapt', 'aapt')
File framework = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
int maxApi     = prop('android.frameworkApi', '29') as int
String patchVersion = '5'   // bump when patchRes changes
long t0 = System.currentTimeMillis()
String appPackage = (manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : '' }

def sha1 = { String s -> MessageDigest.getInstance('SHA-1').digest(s.getBytes('UTF-8')).encodeHex().toString() }
def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.text
    int rc = p.waitFor()
    [rc, out]
}

// ---- 0. the build's sources: src/main/java and stubs/java less build/excluded.txt (one list for both compilers)
File included = new File(target, 'included-src')
Set<String> excluded = new File(project.basedir, 'build/excluded.txt').readLines('UTF-8')
        .collect { it.trim() }.findAll { it && !it.startsWith('#') } as Set
Set<String> wanted = new HashSet<>()
[new File(project.basedir, 'src/main/java'), new File(project.basedir, 'stubs/java')].findAll { it.isDirectory() }.each { root ->
    root.eachFileRecurse { f ->
        if (!f.isFile() || !(f.name.endsWith('.kt') || f.name.endsWith('.java'))) return
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
        if (rel in excluded) return
        wanted << rel
        File out = new File(included, rel)
        if (!out.exists() || out.lastModified() != f.lastModified() || out.length() != f.length()) {
            out.parentFile.mkdirs(); out.bytes = f.bytes; out.setLastModified(f.lastModified())
        }
    }
}
if (included.isDirectory()) included.eachFileRecurse { f ->
    if (f.isFile() && !(included.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char) in wanted)) f.delete()
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(included.path)

if (!framework.isFile()) throw new RuntimeException("${framework} missing: apt-get install aapt android-framework-res")

// ---- android attrs known to framework-res.apk (aapt fails on newer ones, e.g. android:lStar)
File attrsFile = new File(aarRoot, '.framework-attrs.txt')
if (!attrsFile.exists() || attrsFile.lastModified() < framework.lastModified()) {
    aarRoot.mkdirs()
    def (rc, out) = run([aapt, 'dump', 'resources', framework.path])
    if (rc != 0) throw new RuntimeException("aapt dump failed: " + out)
    def names = new TreeSet<String>()
    (out =~ /android:attr\/([A-Za-z0-9_]+):/).each { m -> names << m[1] }
    attrsFile.text = names.join('\n')
}
Set<String> knownAttrs = new HashSet<>(attrsFile.readLines())

// ---- make an AAR's res/ linkable against the old framework-res.apk
// aapt v1 (Android 10) vs. resources built by aapt2 for newer SDKs:
//  - res dirs for API > framework (values-v31, ...) are dropped
//  - <attr name="android:X"/> / <item name="android:X"> for attrs the framework lacks are dropped,
//    and android attrs re-declared with a format lose the format
//  - <id name="x"/> becomes <item type="id" name="x"/>
//  - aapt2 <macro name="m">v</macro> is inlined at its @macro/m references and removed
//  - <dimen>30%</dimen> (fraction dimen, aapt2 only) becomes <item type="dimen" format="fraction">
//  - @id/x in layouts etc. becomes @+id/x (aapt v1 rejects forward references)
def patchRes = { File res ->
    if (!res.isDirectory()) return
    def macros = [:]
    res.eachDir { d ->
        def m = (d.name =~ /-v(\d+)(-|$)/)
        if (m.find() && (m.group(1) as int) > maxApi) { d.deleteDir(); return }
        if (!d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f ->
            String t = f.getText('UTF-8')
            (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { all, k, v -> macros[k] = v.trim() }
            String n = t.replaceAll(/<attr\b[^>]*\bname="android:([A-Za-z0-9_]+)"[^>]*\/>/) { all, a -> a in knownAttrs ? "<attr name=\"android:${a}\"/>" : '' }
                        .replaceAll(/(?s)<item\s+name="android:([A-Za-z0-9_]+)"[^>]*>.*?<\/item>/) { all, a -> a in knownAttrs ? all : '' }
                        .replaceAll(/<id\s+name="([^"]+)"\s*\/>/) { all, a -> "<item type=\"id\" name=\"${a}\"/>" }
                        .replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
                        .replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/) { all, k, v -> "<item name=\"${k}\" type=\"dimen\" format=\"fraction\">${v}</item>" }
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || f.parentFile.name.startsWith('values')) return
        String t = f.getText('UTF-8')
        String n = t.replace('"@id/', '"@+id/')          // aapt v1 rejects forward references to ids
        if (macros && n.contains('@macro/'))
            n = n.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, k -> macros.containsKey(k) ? macros[k] : all }
        if (n != t) f.setText(n, 'UTF-8')
    }
    if (macros) {
        res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
            String t = f.getText('UTF-8')
            if (!t.contains('@macro/')) return
            f.setText(t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, k -> macros.containsKey(k) ? macros[k] : all }, 'UTF-8')
        }
    }
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
    }
}

// ---- 1. unpack AARs, put classes.jar on the classpath
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'; handler.language = 'java'; handler.addedToClasspath = true
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def libs = []          // [pkg, dir] of compile/runtime AARs, in dependency order
def extra = []         // jars from AAR libs/ folders
int unpacked = 0
// pre-AndroidX AARs (android.support.*) listed in android.jetify are rewritten with Jetifier first
Set<String> jetify = prop('android.jetify', '').split(/[,\s]+/).findAll { it } as Set
def jetifier = null
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    if ("${a.groupId}:${a.artifactId}".toString() in jetify) {
        File out = new File(target, "aar-jetified/${a.groupId}-${a.artifactId}-${a.version}.aar")
        if (!out.exists() || out.lastModified() < aar.lastModified()) {
            out.parentFile.mkdirs()
            if (jetifier == null) {
                def cfg = this.class.classLoader.loadClass('com.android.tools.build.jetifier.core.config.ConfigParser').INSTANCE.loadDefaultConfig()
                def P = this.class.classLoader.loadClass('com.android.tools.build.jetifier.processor.Processor')
                // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBindingVersion
                jetifier = P.Companion.createProcessor3(cfg, false, false, true, false, false, null)
            }
            def FM = this.class.classLoader.loadClass('com.android.tools.build.jetifier.processor.FileMapping')
            jetifier.transform2([FM.newInstance(aar, out)] as Set, true, false)
            log.info("android: jetified ${a.groupId}:${a.artifactId}")
        }
        aar = out
    }
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
    File stamp = new File(dir, '.stamp')
    String id = "${a.version} ${aar.length()} ${aar.lastModified()} ${maxApi} ${patchVersion}"
    if (!stamp.exists() || stamp.text != id) {
        dir.deleteDir(); dir.mkdirs()
        unzip(aar, dir)
        patchRes(new File(dir, 'res'))
        stamp.text = id
        unpacked++
    }
    File cj = new File(dir, 'classes.jar')
    if (!cj.exists()) new ZipOutputStream(new FileOutputStream(cj)).close()
    a.file = cj
    a.artifactHandler = handler
    File libsDir = new File(dir, 'libs')
    if (libsDir.isDirectory()) libsDir.eachFileMatch(~/.*\.jar/) { j ->
        def x = new DefaultArtifact(a.groupId, a.artifactId + '-libs-' + j.name.replace('.jar', ''), a.version,
                a.scope, 'jar', null, jarHandler)
        x.file = j
        extra << x
    }
    if (a.scope in ['compile', 'runtime', 'provided']) {
        File mf = new File(dir, 'AndroidManifest.xml')
        def pm = (mf.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)
        libs << [pkg: pm.find() ? pm.group(1) : null, dir: dir]
    }
}
if (extra) {
    log.info("android: adding ${extra.size()} jar(s) from AAR libs/ folders")
    def all = new LinkedHashSet(project.artifacts)
    all.addAll(extra)
    project.resolvedArtifacts = all
}

// ---- 2. aapt: resource apk + R.java + R.txt
List<String> cmd = [aapt, 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path, '-I', framework.path, '-F', apk.path,
                    '-m', '-J', genDir.path, '--output-text-symbols', target.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libs.each { l -> File r = new File(l.dir, 'res'); if (r.isDirectory() && r.list().length > 0) cmd += ['-S', r.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
// aapt (v1) takes a single -A; AAR assets are ignored here.
genDir.mkdirs()
String inputsKey = sha1(cmd.join(' ') + '|' + ([manifest] + (appRes.isDirectory() ? appRes.listFiles().toList() : [])).collect { f ->
    f.isDirectory() ? f.listFiles().collect { "${it.path}:${it.lastModified()}:${it.length()}" }.join(',') : "${f.path}:${f.lastModified()}"
}.join(';') + libs.collect { it.dir.path + new File(it.dir, '.stamp').text }.join(';'))
File aaptStamp = new File(target, 'resources.stamp')
boolean aaptRan = false
if (!apk.exists() || !aaptStamp.exists() || aaptStamp.text != inputsKey) {
    genDir.deleteDir(); genDir.mkdirs()
    log.debug('android: ' + cmd.join(' '))
    new File(target, 'aapt-command.txt').text = cmd.join(' ') + '\n'
    def (rc, out) = run(cmd)
    out.readLines().findAll { !it.contains('No default translation') }.each { log.debug(it) }
    if (rc != 0) throw new RuntimeException("aapt failed (${rc}):\n" + out.readLines().findAll { it.contains('rror') }.take(40).join('\n'))
    aaptStamp.text = inputsKey
    aaptRan = true
}

// ---- R classes for every AAR package, from its R.txt with the app's final ids.
// Styleables are rebuilt from the AAR's own R.txt: framework attrs keep their public id
// (also those aapt v1 did not know, e.g. android:lStar), the others get the final id;
// entries are sorted by id as aapt does. Symbols missing from the final table (only in
// dropped -v30+ folders) get id 0 so that library code links and fails only when used.
File fullRtxt = new File(target, 'R.txt')
File rStamp = new File(target, 'r-classes.stamp')
String rKey = sha1(fullRtxt.text + libs.collect { it.pkg }.join(',') + patchVersion)
if (aaptRan || !rStamp.exists() || rStamp.text != rKey || !new File(classes, appPackage.replace('.', '/') + '/R.class').exists()) {
    def full = [:]                                   // "type name" -> value text
    fullRtxt.eachLine { l ->
        def p = l.split(' ', 4)
        if (p.length == 4) full["${p[1]} ${p[2]}"] = p[3]
    }
    def done = new HashSet([appPackage])
    int missing = 0
    libs.each { l ->
        File rtxt = new File(l.dir, 'R.txt')
        if (!l.pkg || !rtxt.exists() || rtxt.length() == 0 || !done.add(l.pkg)) return
        def byType = new TreeMap<String, Map<String, String>>()
        def put = { String type, String name, String value -> byType.computeIfAbsent(type) { new LinkedHashMap() }.put(name, value) }
        String curName = null
        List<Long> curVals = null
        List<List> curItems = null
        def flush = {
            if (curName == null) return
            def ids = curItems.collect { it2 ->
                String attr = it2[0]; int idx = it2[1] as int
                long id = attr.startsWith('android_') ? curVals[idx] :
                          (full["attr ${attr}"] ? Long.decode(full["attr ${attr}"]) : 0L)
                [attr, id]
            }.sort { x, y -> Long.compare(x[1] as long, y[1] as long) }
            put('styleable', curName, 'int[]{ ' + ids.collect { String.format('0x%08x', it[1] as long) }.join(', ') + ' }')
            ids.eachWithIndex { e, i -> put('styleable', "${curName}_${e[0]}", "${i}") }
            curName = null
        }
        rtxt.eachLine { line ->
            def p = line.split(' ', 4)
            if (p.length < 4) return
            if (p[0] == 'int[]') {
                flush()
                curName = p[2]
                curVals = (p[3].replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { Long.decode(it) })
                curItems = []
            } else if (p[1] == 'styleable') {
                if (curName != null && p[2].startsWith(curName + '_')) curItems << [p[2].substring(curName.length() + 1), p[3] as int]
            } else {
                flush()
                String v = full["${p[1]} ${p[2]}"]
                if (v == null) { v = '0'; missing++ }
                put(p[1], p[2], v)
            }
        }
        flush()
        if (byType.isEmpty()) return
        File out = new File(genDir, l.pkg.replace('.', '/') + '/R.java')
        out.parentFile.mkdirs()
        out.withWriter('UTF-8') { w ->
            w << "package ${l.pkg};\n\npublic final class R {\n"
            byType.each { t, m ->
                w << "  public static final class ${t} {\n"
                m.each { k, v -> w << (v.startsWith('int[]') ? "    public static final int[] ${k} = new ${v};\n" : "    public static final int ${k} = ${v};\n") }
                w << "  }\n"
            }
            w << "}\n"
        }
    }
    if (missing) log.info("android: ${missing} library R symbols not in the final table (set to 0)")
    def sources = []
    genDir.eachFileRecurse { if (it.name.endsWith('.java')) sources << it.path }
    classes.mkdirs()
    def javac = ToolProvider.systemJavaCompiler
    def jargs = ['-d', classes.path, '-encoding', 'UTF-8', '-nowarn', '-g:none', '-implicit:none', '-proc:none', '--release', '8'] + sources
    int rc = javac.run(null, null, null, jargs.collect { it.toString() } as String[])
    if (rc != 0) throw new RuntimeException('javac of R classes failed')
    rStamp.text = rKey
    log.info("android: ${sources.size()} R classes compiled")
}

// ---- 3. Robolectric: where are the manifest and the binary resources
File tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
String tcText = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=${appPackage}\n"
if (!tc.exists() || tc.text != tcText) tc.text = tcText
log.info("android: ${libs.size()} AARs (${unpacked} unpacked now), aapt ${aaptRan ? 'ran' : 'up to date'}, ${System.currentTimeMillis() - t0} ms")
