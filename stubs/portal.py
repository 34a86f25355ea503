#!/usr/bin/env python3
"""Stand-in for the company portal, which can't be had here.

A small HTTP server on this machine that answers what the app asks, from a data file
(portal-data.json beside this script):
  GET  /rtdm/auth/user    Basic auth of a known user: 200, the user and a JSESSIONID session cookie;
                          a live session cookie: 200; otherwise 403
  POST /rtdm/auth/logout  ends the session
  POST /rtdm/data         with a live session, the portal's web parts by webPartId: the facilities,
                          the work-type dictionaries, the tasks with their questions; checkAdd,
                          checkKIPAdd and incorrectJoinAdd keep the posted JSON (one line each in
                          the --received file) and answer success

  python3 stubs/portal.py [--port 8080] [--data stubs/portal-data.json] [--received FILE]
"""
import argparse
import base64
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
KEPT = ("checkAdd", "checkKIPAdd", "incorrectJoinAdd")
DICTIONARIES = ("getDictVrM", "getDictVrE", "getDictVrVFD")


class Portal:
    def __init__(self, data, received):
        self.data = data
        self.received = received
        self.sessions = {}

    def user_json(self, login):
        user = self.data["users"][login]
        return {"fullName": user["fullName"], "username": login,
                "openPwd": user["password"], "mail": user["mail"]}

    def web_part(self, request):
        """The answer to one data request: (status, body)."""
        part = request.get("webPartId")
        params = request.get("params") or [{}]
        value = params[0].get("paramValue")
        if part == "fullEquipmentList":
            return 200, self.data["facilities"]
        if part in DICTIONARIES:
            name = json.loads(value)
            if name not in self.data["dictionaries"]:
                return 404, None
            return 200, self.data["dictionaries"][name]
        if part == "taskAndQuestions":
            return 200, self.data["tasks"]
        if part in KEPT:
            try:
                posted = json.loads(value)
            except (TypeError, ValueError):
                return 400, None
            with open(self.received, "a", encoding="utf-8") as out:
                out.write(json.dumps({"webPartId": part, "value": posted}, ensure_ascii=False) + "\n")
            return 200, True
        return 404, None


class Handler(BaseHTTPRequestHandler):
    portal = None

    def session(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "JSESSIONID" and value in self.portal.sessions:
                return value
        return None

    def answer(self, status, body=None, cookie=None):
        if status != 200:
            body = {"error": self.responses[status][0]}
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Cache-Control", "no-store")
        if cookie:
            self.send_header("Set-Cookie", "JSESSIONID=%s; Path=/rtdm; HttpOnly" % cookie)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path != "/rtdm/auth/user":
            return self.answer(404)
        auth = self.headers.get("Authorization", "")
        if auth.startswith("Basic "):
            try:
                login, _, password = base64.b64decode(auth[6:].strip()).decode("utf-8").partition(":")
            except ValueError:
                return self.answer(400)
            user = self.portal.data["users"].get(login)
            if user is None or user["password"] != password:
                return self.answer(403)
            session = secrets.token_hex(16)
            self.portal.sessions[session] = login
            return self.answer(200, self.portal.user_json(login), cookie=session)
        session = self.session()
        if session is None:
            return self.answer(403)
        return self.answer(200, self.portal.user_json(self.portal.sessions[session]))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        session = self.session()
        if self.path == "/rtdm/auth/logout":
            self.portal.sessions.pop(session, None)
            return self.answer(200, {})
        if self.path != "/rtdm/data":
            return self.answer(404)
        if session is None:
            return self.answer(403)
        try:
            status, result = self.portal.web_part(json.loads(body))
        except (KeyError, ValueError):
            return self.answer(500)
        if status != 200:
            return self.answer(status)
        return self.answer(200, {"result": json.dumps(result, ensure_ascii=False)})

    def log_message(self, fmt, *args):
        sys.stderr.write("portal: %s\n" % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the company portal")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "portal-data.json"))
    parser.add_argument("--received", default=os.path.join(HERE, "received.jsonl"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.portal = Portal(json.load(f), args.received)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("portal stand-in on http://localhost:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
