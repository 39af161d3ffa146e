#!/bin/bash
# The resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar-app and target/aar-test, puts their classes on the class paths, and runs Debian's aapt
# over the app's and the AARs' res, with the assets, to make R.java and target/resources.ap_.
set -eo pipefail
base="$1"
target="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  apt-get update -qq >&2 && apt-get install -y -qq aapt android-framework-res >&2
fi

unpack() { # $1 folder of .aar files, $2 where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      (cd "$dir" && unzip -qo "$aar")
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$2" && unzip -qo "$jar" -x 'META-INF/*')
      done
    fi
    echo "$dir"
  done
}

command -v unzip >/dev/null || { apt-get update -qq >&2 && apt-get install -y -qq unzip >&2; }
app_dirs=$(unpack "$target/aar-app" "$target/classes")
unpack "$target/aar-test" "$target/test-classes" >/dev/null

res_args=() packages=()
for dir in $app_dirs; do
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

mkdir -p "$target/generated-sources/aapt" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$fw" \
  -J "$target/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -0 '' -F "$target/resources.ap_"
