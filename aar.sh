#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes into target/classes, links
# their resources with the app's into target/res.apk (read by Robolectric) and compiles an R class
# for each library package. The app's own R (and cardview's) are committed code.
set -euo pipefail
cd target
mkdir -p classes
res=() packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "../../$aar")
    (cd classes && jar xf "../$dir/classes.jar")
    rm -rf "$dir/res/values-v31"  # API 31 attributes that the framework here lacks
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
    # aapt reads an id only as <item type="id" .../>
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
rm -rf r && mkdir r
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F res.apk -m -J r \
    --custom-package "${packages[0]}" --extra-packages "$extra"
javac -nowarn -d classes $(find r -name R.java)
