#!/usr/bin/env python3
# Stand-in for the firmware update page of the firmware updater. It is not the maker's web site: it
# is an HTTP proxy on 127.0.0.1 that answers every request itself from one folder.
# Usage: python3 stubs/update_server.py PORT FOLDER
#   then start the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
# A request for a folder (a path that ends in '/') gets a page that links every file in FOLDER by
# name, one to a line; a request for FOLDER's file NAME, under any folder, gets that file.
import html
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit


class UpdatePage(BaseHTTPRequestHandler):
    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        if path.endswith("/"):
            names = sorted(n for n in os.listdir(FOLDER) if os.path.isfile(os.path.join(FOLDER, n)))
            links = ['<a href="%s">%s</a><br>' % (html.escape(n), html.escape(n)) for n in names]
            body = ("<html><body>\n%s\n</body></html>\n" % "\n".join(links)).encode()
            kind = "text/html"
        else:
            name = os.path.basename(path)
            if name not in os.listdir(FOLDER):
                self.send_error(404)
                return
            with open(os.path.join(FOLDER, name), "rb") as f:
                body = f.read()
            kind = "application/zip"
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    FOLDER = sys.argv[2]
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), UpdatePage)
    print("update page ready on 127.0.0.1:%d for %s" % (server.server_port, FOLDER), flush=True)
    server.serve_forever()
