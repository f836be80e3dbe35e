#!/usr/bin/env python3
# Stands in for the EPI web services (the PHP scripts under epi/epi_app_services/) that the app
# calls through Util.ApiConfig and the status URL in res/values/strings.xml. The real server can't
# be had here, so this one does the same work in memory: it checks users, lists and filters the
# seed rows, stores what it is sent and answers from what it holds.
#
# Start: python3 stubs/epi_server.py [--port N] [--seed FILE]   (port also from env EPI_PORT)
# Listens on 127.0.0.1:8080; routes on the last path segment, so any prefix works.
# Seed: epi_seed.json beside this file: status, users, districts, ucs, epis, technicians, and
# optionally plans (each {plan_id, user_id, visit_type, date, district_id, uc_id, epi_id,
# outreach, latitude, longitude}, e.g. a plan for today, which plan_visit.php refuses to take).
# GET /_records answers JSON of everything stored so far.
import argparse
import datetime
import email.parser
import email.policy
import json
import os
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = {}
RECORDS = {"plans": [], "fixed_checklists": [], "outreach_checklists": [], "cluster_surveys": [],
           "uploads": []}
FILES = {}  # upload name -> bytes
LOCK = threading.Lock()
NEXT_PLAN = [1]

PLAN_FIELDS = ("user_id", "visit_type", "date", "district_id", "uc_id", "epi_id", "outreach",
               "latitude", "longitude")
FIXED_FIELDS = ("user_id", "plan_id", "date", "latitude", "longitude", "detail", "functionality",
                "human", "micro", "vaccine", "stock", "datarecording", "knowledage", "supervisor")
OUTREACH_FIELDS = ("user_id", "date", "plan_id", "latitude", "longitude", "detail", "dataepi",
                   "dataoutsession", "datastock", "knowattitude", "supervisor")
SURVEY_FIELDS = ("child_name", "f_name", "nic", "epi_card_no", "dob", "antigen", "epi_card_shown",
                 "child_safe", "latitude", "longitude")
UPDATE_FIELDS = ("user_id", "visit_id", "visit_type", "date", "district_id", "uc_id", "epi_id",
                 "outreach")


def store(kind, rec):
    RECORDS[kind].append(rec)
    print("stored %s %s" % (kind.rstrip("s"), json.dumps(rec)), flush=True)


def date_rule(value):
    """2 for today, 3 for an earlier day, None for a later one (or 0 when it is no date)."""
    try:
        day = datetime.datetime.strptime(value, "%Y-%m-%d").date()
    except ValueError:
        return 0
    today = datetime.date.today()
    return 2 if day == today else 3 if day < today else None


def plan_row(p):
    return {"plan_id": p["plan_id"], "date": p["date"], "visit_type": p["visit_type"],
            "district": p["district_id"], "uc_id": p["uc_id"], "epi_id": p["epi_id"],
            "epi_addres": p["outreach"]}


def user_login(f):
    rows = [{"uid": u["uid"], "uname": u["uname"], "password": u["password"]} for u in SEED["users"]
            if u["uname"] == f["uname"] and u["password"] == f["password"]]
    return {"success": 1, "login": rows} if rows else {"success": 0}


def plan_visit(f):
    rule = date_rule(f["date"])
    if rule is not None:
        return {"success": rule}
    rec = {"plan_id": str(NEXT_PLAN[0])}
    NEXT_PLAN[0] += 1
    rec.update((k, f[k]) for k in PLAN_FIELDS)
    store("plans", rec)
    return {"success": 1}


def plan_listing_user(f):
    return {"success": 1, "visit_plan": [plan_row(p) for p in RECORDS["plans"]
                                         if p["user_id"] == f["user_id"]]}


def plan_listing(f):
    return {"success": 1, "visit_plan": [plan_row(p) for p in RECORDS["plans"]
                                         if p["user_id"] == f["user_id"] and p["date"] == f["date"]]}


def find_plan(user_id, plan_id):
    return next((p for p in RECORDS["plans"]
                 if p["user_id"] == user_id and p["plan_id"] == plan_id), None)


def plan_visit_info(f):
    p = find_plan(f["user_id"], f["plan_id"])
    if p is None:
        return {"success": 0}
    return {"success": 1, "visit_plan_info": [
        {"visit_id": p["plan_id"], "visit_type": p["visit_type"], "district_id": p["district_id"],
         "uc_id": p["uc_id"], "date": p["date"], "epi_address": p["outreach"],
         "epi_id": p["epi_id"]}]}


def update_plan(f):
    rule = date_rule(f["date"])
    if rule is not None:
        return {"success": rule}
    p = find_plan(f["user_id"], f["visit_id"])
    if p is None:
        return {"success": 0}
    p.update((k, f[k]) for k in UPDATE_FIELDS if k not in ("user_id", "visit_id"))
    print("updated plan %s" % json.dumps(p), flush=True)
    return {"success": 1}


def saver(kind, fields):
    def handler(f):
        store(kind, {k: f[k] for k in fields})
        return {"success": 1}
    return handler


def upload(f):
    data = f["pdf"] if isinstance(f["pdf"], bytes) else f["pdf"].encode("utf-8")
    FILES[f["name"]] = data
    store("uploads", {"name": f["name"], "size": len(data)})
    return {"success": 1}


# name -> (parameters it needs, handler)
ROUTES = {
    "user_login.php": (("uname", "password"), user_login),
    "epi_districts.php": ((), lambda f: {"success": 1, "district": SEED["districts"]}),
    "uc_listing.php": ((), lambda f: {"success": 1, "uc": SEED["ucs"]}),
    "epi.php": ((), lambda f: {"success": 1, "epi": SEED["epis"]}),
    "get_technicians.php": ((), lambda f: {"success": 1, "technicians": SEED["technicians"]}),
    "plan_visit.php": (PLAN_FIELDS, plan_visit),
    "all_plan_listing_user.php": (("user_id",), plan_listing_user),
    "all_plan_listing.php": (("user_id", "date"), plan_listing),
    "plan_visit_info.php": (("user_id", "plan_id"), plan_visit_info),
    "update_plan.php": (UPDATE_FIELDS, update_plan),
    "fixedepi_checklist_ins.php": (FIXED_FIELDS, saver("fixed_checklists", FIXED_FIELDS)),
    "outreachepi_checklist_ins.php": (OUTREACH_FIELDS, saver("outreach_checklists", OUTREACH_FIELDS)),
    "cluster_survey_ins.php": (SURVEY_FIELDS, saver("cluster_surveys", SURVEY_FIELDS)),
    "upload.php": (("pdf", "name"), upload),
    "app_status.php": ((), lambda f: {"success": 1, "category": [{"status": SEED["status"]}]}),
}


def parse_form(ctype, body):
    """Form fields as a dict; a multipart file part's value is its bytes."""
    if ctype.lower().startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        fields = {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            fields[name] = data if part.get_filename() is not None else data.decode("utf-8", "replace")
        return fields
    pairs = urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True)
    return dict(pairs)


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, obj):
        data = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        route = ROUTES.get(urllib.parse.urlsplit(self.path).path.rstrip("/").split("/")[-1])
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if route is None:
            return self.answer(404, {"success": 0})
        needs, handler = route
        fields = parse_form(self.headers.get("Content-Type", ""), body)
        if any(k not in fields for k in needs):
            return self.answer(200, {"success": 0})
        with LOCK:
            self.answer(200, handler(fields))

    def do_GET(self):
        if urllib.parse.urlsplit(self.path).path.rstrip("/").split("/")[-1] != "_records":
            return self.answer(404, {"success": 0})
        with LOCK:
            self.answer(200, RECORDS)


def main():
    ap = argparse.ArgumentParser(description="In-memory EPI web services")
    ap.add_argument("--port", type=int, default=int(os.environ.get("EPI_PORT", "8080")))
    ap.add_argument("--seed", default=os.path.join(HERE, "epi_seed.json"))
    args = ap.parse_args()
    with open(args.seed, encoding="utf-8") as fh:
        SEED.update(json.load(fh))
    RECORDS["plans"].extend(SEED.get("plans", []))
    NEXT_PLAN[0] = 1 + max([int(p["plan_id"]) for p in RECORDS["plans"]] or [0])
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("EPI services on http://127.0.0.1:%d/epi/epi_app_services/ (seed %s)"
          % (args.port, args.seed), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    sys.exit(0)


if __name__ == "__main__":
    main()
