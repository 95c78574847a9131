#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

1. Links each file of src/main/java and stubs/java that left-out.txt does not name into
   target/src, the source root that kotlinc and javac compile.
2. Unpacks the classes.jar (and libs/*.jar) of each AAR that Maven copied into target/aar-files
   into target/classes, so that the AARs' classes are on the compile and test class paths.
3. Compiles src/main/res and the AARs' res with Debian's aapt against the API 29
   framework-res.apk into target/resources.ap_. AAR attributes that API 29 does not know are
   dropped first. The resource ids that the first commit's R$*.java files record are fixed
   through a public.xml made from those files, for each resource that src/main/res defines.
4. Writes R for com.oplus.phonemanager and, for every other package whose R the code or an AAR
   uses, an R whose nested classes extend it (one id space).
5. Writes com/android/tools/test_config.properties, through which Robolectric loads them.
6. Compiles the message definitions of src/main/proto and stubs/proto with protoc (which Maven
   copied into target/protoc) into Java beside R.
7. Compiles the native stand-ins of stubs/native (JNI, with the host's C compiler where there is
   one) into target/native, the tests' java.library.path.
"""
import os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree as ET

ROOT = os.getcwd()
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/java')
STUB_RES = os.path.join(ROOT, 'stubs/res')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.oplus.phonemanager'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def left_out():
    names = set()
    with open(os.path.join(ROOT, 'left-out.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                names.add(line.split()[0])
    return names


def link_sources():
    out = os.path.join(T, 'src')
    shutil.rmtree(out, ignore_errors=True)
    skip = left_out()
    kept = 0
    for root in (SRC, STUBS):
        for d, _, files in os.walk(root):
            for f in files:
                p = os.path.join(d, f)
                rel = os.path.relpath(p, ROOT)
                if rel in skip or not f.endswith(('.kt', '.java')):
                    continue
                dst = os.path.join(out, os.path.relpath(p, root))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(p, dst)
                kept += 1
    print(f'prepare: {kept} source files in the build, {len(skip)} left out')


def aars():
    """Unpacks each AAR that Maven copied into target/aar-files; returns their folders."""
    files, base = os.path.join(T, 'aar-files'), os.path.join(T, 'aar')
    for f in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        d = os.path.join(base, f[:-4])
        if f.endswith('.aar') and not os.path.isdir(d):
            with zipfile.ZipFile(os.path.join(files, f)) as z:
                z.extractall(d)
    return sorted(os.path.join(base, d) for d in os.listdir(base)) if os.path.isdir(base) else []


def unpack_classes():
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    for a in aars():
        stamp = os.path.join(a, '.unpacked-with-kotlin-modules')
        if os.path.exists(stamp):
            continue
        jars = [os.path.join(a, 'classes.jar')]
        libs = os.path.join(a, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for j in jars:
            if os.path.exists(j):
                with zipfile.ZipFile(j) as z:
                    for n in z.namelist():
                        # .kotlin_module files tell kotlinc where the top-level functions lie
                        if n.endswith(('.class', '.kotlin_module')) or (not n.endswith('/') and not n.startswith('META-INF/')):
                            z.extract(n, classes)
        open(stamp, 'w').close()


def framework_attrs():
    cache = os.path.join(T, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', out)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    return set(open(cache).read().split())


def sanitize_aar_res(known):
    """Copies each AAR's res, dropping what API 29's aapt can't compile."""
    out_dirs, packages = [], []
    attr_re = re.compile(r'\s+android:(\w+)="[^"]*"')
    item_re = re.compile(r'<item\s+name="android:(\w+)"[^>]*?(/>|>.*?</item>)', re.S)
    ref_re = re.compile(r'\?android:attr/(\w+)|\?android:(\w+)')
    for a in aars():
        m = os.path.join(a, 'AndroidManifest.xml')
        if os.path.exists(m):
            pkg = ET.parse(m).getroot().get('package')
            if pkg:
                packages.append(pkg)
        res = os.path.join(a, 'res')
        if not os.path.isdir(res):
            continue
        dst = os.path.join(T, 'aar-sanitized', os.path.basename(a))
        out_dirs.append(dst)
        if os.path.isdir(dst):
            continue
        os.makedirs(dst)
        macros, ids, declared = {}, set(), set()
        for d, _, files in os.walk(res):
            for f in files:
                if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                    macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(os.path.join(d, f), encoding='utf-8').read()))
        for d, _, files in os.walk(res):
            v = re.search(r'-v(\d+)$', d)
            if v and int(v.group(1)) >= 30:
                continue  # overrides for API 30 and up name what API 29's framework lacks
            for f in files:
                p = os.path.join(d, f)
                q = os.path.join(dst, os.path.relpath(p, res))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copy(p, q)
                    continue
                text = open(p, encoding='utf-8').read()
                # aapt 1 knows no <macro> (inlined here), no <id> tag, and no format on android: attrs
                text = re.sub(r'<macro name="\w+">[^<]*</macro>', '', text)
                text = re.sub(r'@macro/(\w+)', lambda mm: macros[mm.group(1)], text)
                text = re.sub(r'<id name=', '<item type="id" name=', text)
                text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
                text = re.sub(r'<attr format="\w+" name="android:', '<attr name="android:', text)
                # A styleable's slot for an attribute API 29 lacks becomes an app attribute of the
                # same field name (R.styleable.X_android_y), which no resource sets: the AAR's code
                # reads it as absent instead of failing on a missing field.
                text = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda mm: mm.group(0) if mm.group(1) in known else f'<attr name="android_{mm.group(1)}" format="string"/>', text)
                text = attr_re.sub(lambda mm: mm.group(0) if mm.group(1) in known else '', text)
                text = item_re.sub(lambda mm: mm.group(0) if mm.group(1) in known else '', text)

                def unknown_ref(s):
                    return any((g1 or g2) not in known for g1, g2 in ref_re.findall(s))
                if unknown_ref(text):
                    # a style item or attribute that points at an attribute API 29 lacks
                    text = re.sub(r'<item\s[^>]*>[^<]*</item>', lambda mm: '' if unknown_ref(mm.group(0)) else mm.group(0), text)
                    text = re.sub(r'\s+[\w:]+="\?android:(attr/)?\w+"', lambda mm: '' if unknown_ref(mm.group(0)) else mm.group(0), text)
                ids.update(re.findall(r'@\+?id/(\w+)', text))
                declared.update(re.findall(r'<item (?:type="id" name="(\w+)"|name="(\w+)" type="id")', text))
                with open(q, 'w', encoding='utf-8') as o:
                    o.write(text)
        # aapt 1 wants an id declared before a layout refers to it
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'aar_ids.xml'), 'w') as o:
            o.write('<resources>\n' + ''.join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids - {n for pair in declared for n in pair})) + '</resources>\n')
    return out_dirs, packages


FILE_TYPES = {'layout', 'drawable', 'mipmap', 'xml', 'raw', 'anim', 'animator', 'menu', 'color',
              'font', 'interpolator', 'transition', 'navigation'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals',
              'bool': 'bool', 'integer': 'integer', 'drawable': 'drawable', 'fraction': 'fraction'}


def defined_resources():
    """(type, name) of every resource that src/main/res and stubs/res define."""
    found = set()
    dirs = [os.path.join(r, d) for r in (RES, STUB_RES) if os.path.isdir(r) for d in os.listdir(r)]
    for path in dirs:
        kind = os.path.basename(path).split('-')[0]
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if kind in FILE_TYPES:
                found.add((kind, f.split('.')[0]))
            if not f.endswith('.xml'):
                continue
            text = open(p, encoding='utf-8').read()
            for m in re.finditer(r'@\+id/(\w+)', text):
                found.add(('id', m.group(1)))
            if kind == 'values':
                for el in ET.fromstring(text.encode('utf-8')).iter():
                    name = el.get('name')
                    if not name:
                        continue
                    if el.tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[el.tag], name))
                    elif el.tag == 'item' and el.get('type'):
                        found.add((el.get('type'), name))
                    elif el.tag == 'declare-styleable':
                        for at in el.findall('attr'):
                            if not at.get('name').startswith('android:'):
                                found.add(('attr', at.get('name')))
    return {(t, n.replace('.', '_') if t == 'style' else n) for t, n in found}


def recorded_ids():
    """type -> name -> id, from the first commit's R$*.java files."""
    ids = {}
    for d, _, files in os.walk(SRC):
        for f in files:
            m = re.match(r'R\$(\w+)\.java$', f)
            if not m or m.group(1) == 'styleable':
                continue
            # Either form: "public static final int x = N;" or "x = N;" in a static block.
            for name, value in re.findall(r'^\s*(?:public static (?:final )?int )?(\w+) = (\d+);', open(os.path.join(d, f)).read(), re.M):
                ids.setdefault(m.group(1), {})[name] = int(value)
    # Ids that the code uses only as numbers get a name here ("type name id" a line), so that a
    # resource defined under that name carries the number.
    literal = os.path.join(ROOT, 'build', 'literal-ids.txt')
    for line in open(literal) if os.path.exists(literal) else []:
        parts = line.split('#')[0].split()
        if len(parts) == 3:
            ids.setdefault(parts[0], {})[parts[1]] = int(parts[2])
    return ids


def write_public(defined):
    ids = recorded_ids()
    style_names = {}
    for r in (RES, STUB_RES):
        for d in os.listdir(r) if os.path.isdir(r) else []:
            if d.startswith('values'):
                for f in os.listdir(os.path.join(r, d)):
                    for m in re.finditer(r'<style\s+name="([^"]+)"', open(os.path.join(r, d, f), encoding='utf-8').read()):
                        style_names[m.group(1).replace('.', '_')] = m.group(1)
    out = os.path.join(T, 'res-public', 'values')
    os.makedirs(out, exist_ok=True)
    lines = []
    for kind, names in sorted(ids.items()):
        if kind == 'attr':  # aapt 1 puts attributes first (type 1); the recorded type number can't be kept
            continue
        if (min(names.values()) >> 16) & 0xff == 1:  # recorded as type 1 (anim), which attr takes under aapt 1
            continue
        for name, value in sorted(names.items(), key=lambda kv: kv[1]):
            # aapt 1 wants attr as the first type (0x01): the app's own attrs take the ids it gives them
            if (kind, name) in defined and kind != 'attr':
                real = style_names.get(name, name) if kind == 'style' else name
                lines.append(f'  <public type="{kind}" name="{real}" id="0x{value:08x}" />')
                if kind == 'id':  # aapt 1 wants an id that only a layout's @+id makes declared first
                    lines.append(f'  <item type="id" name="{name}" />')
    with open(os.path.join(out, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')


def used_r_packages():
    pkgs = set()
    pat = re.compile(r'(?:import\s+)?\b((?:[a-z]\w*\.)+)R(?:\$\w+|;|\s*$|\.\w+)', re.M)
    # Every source file, in the build or left out, so that a left-out file's R is there when it comes in.
    for d, _, files in [w for root in (SRC, STUBS) for w in os.walk(root)]:
        for f in files:
            for m in pat.finditer(open(os.path.join(d, f), encoding='utf-8', errors='replace').read()):
                pkgs.add(m.group(1).rstrip('.'))
    return pkgs


def compile_resources():
    known = framework_attrs()
    aar_res, aar_packages = sanitize_aar_res(known)
    defined = defined_resources()
    write_public(defined)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST, '-I', FRAMEWORK,
           '-J', gen, '-F', os.path.join(T, 'resources.ap_'), '-S', os.path.join(T, 'res-public')]
    for r in (RES, STUB_RES):
        if os.path.isdir(r):
            cmd += ['-S', r]
    for r in aar_res:
        cmd += ['-S', r]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('prepare: aapt failed')
    main_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    os.makedirs(os.path.dirname(main_r))
    text = open(os.path.join(gen, 'R.java')).read()  # Debian's aapt writes it without package folders
    os.remove(os.path.join(gen, 'R.java'))
    text = text.replace('public static final class', 'public static class')
    with open(main_r, 'w') as f:
        f.write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for pkg in sorted((used_r_packages() | set(aar_packages)) - {APP_PACKAGE}):
        if pkg.startswith(('android.', 'java.')) or pkg == 'android':
            continue
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = ''.join(f'    public static final class {k} extends {APP_PACKAGE}.R.{k} {{}}\n' for k in kinds)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\n\n/** The app\'s R, seen from {pkg}: one id space. */\n'
                    f'public final class R {{\n{body}}}\n')


def compile_protos():
    protoc = os.path.join(T, 'protoc', 'protoc')
    os.chmod(protoc, 0o755)
    for protos in (os.path.join(ROOT, 'src', 'main', 'proto'), os.path.join(ROOT, 'stubs', 'proto')):
        if not os.path.isdir(protos):
            continue
        files = sorted(os.path.join(protos, f) for f in os.listdir(protos) if f.endswith('.proto'))
        subprocess.run([protoc, '-I', protos, '--java_out=' + os.path.join(T, 'generated-sources', 'r')] + files, check=True)


def compile_natives():
    natives = os.path.join(ROOT, 'stubs', 'native')
    out = os.path.join(T, 'native')
    os.makedirs(out, exist_ok=True)
    java_home = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac') or '')))
    include = os.path.join(java_home, 'include')
    cc = shutil.which('cc') or shutil.which('gcc')
    if not cc or not os.path.isfile(os.path.join(include, 'jni.h')):
        print('prepare: no C compiler or JNI headers: the native stand-ins are not built')
        return
    # stubs/native/NAME.c stands in for libantivirus.so (the MAVAPI engine's library).
    libs = {'mavapi.c': 'libantivirus.so'}
    for src, lib in libs.items():
        subprocess.run([cc, '-shared', '-fPIC', '-O2', '-I', include, '-I', os.path.join(include, 'linux'),
                        '-o', os.path.join(out, lib), os.path.join(natives, src)], check=True)


def write_test_config():
    d = os.path.join(T, 'classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    assets = ASSETS if os.path.isdir(ASSETS) else os.path.join(T, 'no-assets')
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n'
                f'android_merged_resources={os.path.join(T, "res-merged")}\n'
                f'android_merged_assets={assets}\n'
                f'android_resource_apk={os.path.join(T, "resources.ap_")}\n'
                f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    link_sources()
    unpack_classes()
    compile_resources()
    compile_protos()
    compile_natives()
    write_test_config()
