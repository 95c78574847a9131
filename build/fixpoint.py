#!/usr/bin/env python3
"""Keeps left-out.txt at its fixpoint: compiles target/src with kotlinc, then javac, and puts
each file with errors back on left-out.txt, with its first error as the reason, until the rest
compiles. Run from the repo root after `mvn -q generate-sources`: delete the lines of the files
to bring in, then `python3 build/fixpoint.py [max_rounds]`. Logs: target/fp-kotlin.log and
target/fp-java.log."""
import os, re, subprocess, sys, collections
ROOT=os.getcwd(); T=ROOT+'/target'
M2=os.path.expanduser('~/.m2/repository')
KCP=':'.join(M2+'/'+j for j in ['org/jetbrains/kotlin/kotlin-compiler/2.0.21/kotlin-compiler-2.0.21.jar','org/jetbrains/kotlin/kotlin-stdlib/2.0.21/kotlin-stdlib-2.0.21.jar',
    'org/jetbrains/kotlin/kotlin-script-runtime/2.0.21/kotlin-script-runtime-2.0.21.jar','org/jetbrains/kotlin/kotlin-reflect/2.0.21/kotlin-reflect-2.0.21.jar',
    'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar','org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar','org/jetbrains/annotations/13.0/annotations-13.0.jar'])
def cp():
    if not os.path.exists(T+'/cpc.txt') or os.path.getmtime(T+'/cpc.txt') < os.path.getmtime('pom.xml'):
        subprocess.run(['mvn','-q','dependency:build-classpath','-DincludeScope=compile','-Dmdep.outputFile='+T+'/cpc.txt'],check=True,capture_output=True)
    return T+'/classes:'+open(T+'/cpc.txt').read().strip()
def relink():
    subprocess.run(['python3','-c','import sys; sys.path.insert(0,"build"); import prepare; prepare.link_sources()'],check=True)
def add_left_out(errs):
    lines=open('left-out.txt').read().splitlines()
    have={l.split()[0] for l in lines if l.strip()}
    for path,msg in sorted(errs.items()):
        if path not in have:
            lines.append(f'{path}  does not compile yet: {msg[:150]}')
    lines=sorted(l for l in lines if l.strip())
    open('left-out.txt','w').write('\n'.join(lines)+'\n')
def srcpath(p):
    rp=os.path.realpath(p); return os.path.relpath(rp,ROOT)
def parse(out, pat):
    errs={}
    for m in re.finditer(pat,out,re.M):
        f=os.path.abspath(m.group(1))
        if f.startswith(T+'/src/') or f.startswith(T+'/generated'):
            if '/generated-sources/' in f: continue
            errs.setdefault(srcpath(f), m.group(2).strip())
    return errs
rounds=int(sys.argv[1]) if len(sys.argv)>1 else 30
for r in range(rounds):
    relink()
    srcs=[T+'/src',T+'/generated-sources/r']
    out_dir=T+'/fp-kotlin'
    subprocess.run(['rm','-rf',out_dir])
    k=subprocess.run(['java','-Xmx5g','-Xss8m','-cp',KCP,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-nowarn','-Xjvm-default=all','-Xnullability-annotations=@android.annotation:warn',
        '-language-version','1.9','-api-version','1.9','-jvm-target','17','-cp',cp(),'-d',out_dir]+srcs,capture_output=True,text=True)
    out=k.stdout+k.stderr
    open(T+'/fp-kotlin.log','w').write(out)
    errs=parse(out,r'^((?:/|target/)[^:\s]+\.(?:kt|java)):\d+:\d+: error: (.*)$')
    for fq in re.findall(r'^\s+class ([\w.]+), unresolved supertypes', out, re.M):
        parts=fq.split('.')
        for n in range(len(parts),0,-1):
            for ext in ('.java','.kt'):
                f=T+'/src/'+'/'.join(parts[:n])+ext
                if os.path.exists(f):
                    errs.setdefault(srcpath(f),'unresolved supertypes of '+fq); break
            else: continue
            break
    print(f'round {r}: kotlinc rc={k.returncode} files with errors: {len(errs)}',flush=True)
    if errs:
        add_left_out(errs); continue
    if k.returncode!=0:
        print(out[-3000:]); break
    javas=[os.path.join(d,f) for s in srcs for d,_,fs in os.walk(s) for f in fs if f.endswith('.java')]
    jout=T+'/fp-java'; subprocess.run(['rm','-rf',jout]); os.makedirs(jout)
    open(T+'/javas.txt','w').write('\n'.join(javas))
    j=subprocess.run(['javac','-J-Xmx4g','-nowarn','-Xmaxerrs','100000','--release','17','-proc:none','-cp',out_dir+':'+cp(),'-d',jout,'@'+T+'/javas.txt'],capture_output=True,text=True)
    out=j.stdout+j.stderr
    open(T+'/fp-java.log','w').write(out)
    errs=parse(out,r'^((?:/|target/)[^:\s]+\.java):\d+: error: (.*)$')
    print(f'round {r}: javac rc={j.returncode} files with errors: {len(errs)}',flush=True)
    if errs:
        add_left_out(errs); continue
    if j.returncode!=0:
        print(out[-3000:]); break
    print('fixpoint reached'); break
