#!/usr/bin/env python3
"""Writes the older generation's sample dictionary into src/main/assets in the plain formats that the
stand-in libmw (mw.c) reads, split into the asset chunks that SearchIndex copies (def_db_aa..def_db_ds
make definitions.db, words_aa..words_ac make words.dat; headwordsMap.dat and htmlMap.dat whole).
A handful of the words of build/sample_data.py; run it again after changing WORDS."""
import os

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets")

# headword, part of speech, definition (may name other words as [[word]]), other forms that find it
WORDS = [
    ("apple", "noun", "the round fruit of a tree of the rose family, with red, yellow or green skin", ["apples"]),
    ("brave", "adjective", "ready to face danger or pain; showing courage", ["braver", "bravest"]),
    ("cat", "noun", "a small furry animal with a long tail and sharp claws, often kept as a pet; compare [[dog]]", ["cats"]),
    ("clever", "adjective", "quick to understand, learn and think of ideas", ["cleverer", "cleverest"]),
    ("dictionary", "noun", "a reference book that lists the [[word]]s of a language in alphabetical order with their meanings", ["dictionaries"]),
    ("dog", "noun", "a domestic animal related to the wolf, kept as a pet or for work; compare [[cat]]", ["dogs"]),
    ("garden", "noun", "a piece of ground where flowers, fruit or vegetables are grown", ["gardens"]),
    ("happy", "adjective", "feeling or showing pleasure and contentment", ["happier", "happiest"]),
    ("journey", "noun", "an act of travelling from one place to another", ["journeys"]),
    ("ocean", "noun", "the very large area of salt water that covers most of the earth", ["oceans"]),
    ("river", "noun", "a natural flow of water that runs to the sea or a lake; see [[ocean]]", ["rivers"]),
    ("word", "noun", "a sound or group of letters that has a meaning; words are listed in a [[dictionary]]", ["words"]),
    ("zebra", "noun", "an African animal like a horse with black and white stripes", ["zebras"]),
    ("3-D", "adjective", "three-dimensional: having or seeming to have depth", []),
]

DEF_CHUNKS = ["def_db_" + a + b for a in "abcd" for b in "abcdefghijklmnopqrstuvwxyz"][:97]
WORD_CHUNKS = ["words_aa", "words_ab", "words_ac"]


def article(number, word, pos, text):
    body = text
    while "[[" in body:
        start = body.index("[[")
        end = body.index("]]", start)
        linked = body[start + 2:end]
        body = body[:start] + '<a href="x-mw://lookup/%s">%s</a>' % (linked, linked) + body[end + 2:]
    audio = word.lower().replace("-", "") + "001"
    return ('<div class="entry"><span class="hw">%s</span> <a class="play" href="x-mw://play/%d/%s">&#128264;</a> '
            '<span class="fl">%s</span><div class="def">%s</div></div>') % (word, number, audio, pos, body)


def split(data, names):
    """Cuts data into len(names) pieces of nearly equal size, as `split -n` does."""
    n = len(names)
    for i, name in enumerate(names):
        piece = data[len(data) * i // n:len(data) * (i + 1) // n]
        with open(os.path.join(ASSETS, name), "wb") as f:
            f.write(piece)


def main():
    words, headwords, html_map, definitions = [], [], [], []
    for number, (word, pos, text, forms) in enumerate(WORDS, start=1):
        hw_id, def_id = str(number), str(100 + number)
        headwords.append("%s\t%s\n" % (hw_id, word))
        html_map.append("%s\t%s\n" % (hw_id, def_id))
        definitions.append("%s\t%s\n" % (def_id, article(number, word, pos, text)))
        for form in [word] + forms:
            words.append((form.lower(), "%s\t%s\n" % (form, hw_id)))
    os.makedirs(ASSETS, exist_ok=True)
    split("".join(line for _, line in sorted(words)).encode("utf-8"), WORD_CHUNKS)
    split("".join(definitions).encode("utf-8"), DEF_CHUNKS)
    split("".join(headwords).encode("utf-8"), ["headwordsMap.dat"])
    split("".join(html_map).encode("utf-8"), ["htmlMap.dat"])


if __name__ == "__main__":
    main()
