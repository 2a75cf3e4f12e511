#!/usr/bin/env bash
# Compiles the Kotlin sources (app and stubs, with the Java ones for reference) with the Kotlin
# compiler and its parcelize plugin in a forked JVM, then copies the classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
out=$T/kotlin-classes
srcs="src/main/java stubs/src $T/generated-sources/r"
# R is written anew on every build; it only changes with src/main/res.
if [ -f $out/.done ] && [ -z "$(find src/main/java stubs/src src/main/res -newer $out/.done -type f | head -1)" ]; then
  cp -r $out/. $T/classes/ && exit 0
fi
rm -rf $out && mkdir -p $out
java -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 11 \
  -Xplugin=$T/kotlinc-plugin/kotlin-parcelize-compiler-1.9.25.jar -nowarn -Xnullability-annotations=@android.annotation:warn \
  -cp "$T/classes:$(cat $T/compile.classpath)" -d $out $srcs
touch $out/.done
cp -r $out/. $T/classes/
