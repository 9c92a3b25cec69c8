// Builds the sample media extractor plug-in (stubs/plugin: outside code the app installs) the way
// plug-ins are shipped: a zip with a `config` entry (stubs/plugin/config.json) and a `plugin` entry
// (its classes, compiled here against the app's plug-in API in target/classes, as a jar that the
// host's DexClassLoader stand-in loads). Run by gmavenplus-plugin:execute in process-classes.
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.tools.ToolProvider

File base = new File(project.basedir, 'stubs/plugin')
File out = new File(project.build.directory, 'plugin')
File classes = new File(out, 'classes')
classes.mkdirs()
def sources = []
new File(base, 'src').eachFileRecurse { if (it.name.endsWith('.java')) sources << it.path }
def androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
def cp = [project.build.outputDirectory, androidAll.path].join(File.pathSeparator)
int rc = ToolProvider.systemJavaCompiler.run(null, null, null,
        (['-d', classes.path, '-cp', cp, '--release', '17', '-nowarn'] + sources) as String[])
if (rc != 0) throw new IllegalStateException('sample plug-in: javac failed')

def jar = new ByteArrayOutputStream()
new JarOutputStream(jar).withCloseable { j ->
    classes.eachFileRecurse { f ->
        if (f.isFile()) {
            j.putNextEntry(new ZipEntry(classes.toPath().relativize(f.toPath()).toString().replace('\\', '/')))
            j << f.bytes
            j.closeEntry()
        }
    }
}
new ZipOutputStream(new FileOutputStream(new File(out, 'local-media.zip'))).withCloseable { z ->
    z.putNextEntry(new ZipEntry('config')); z << new File(base, 'config.json').bytes; z.closeEntry()
    z.putNextEntry(new ZipEntry('plugin')); z << jar.toByteArray(); z.closeEntry()
}
log.info("sample plug-in: ${sources.size()} source(s) -> ${out}/local-media.zip")
