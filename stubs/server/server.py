#!/usr/bin/env python3
# Stand-in for the college's server (the PHP API behind every URL in AppConfig, Utils and the
# classes), which can't be had here. State lives in memory, seeded from seed.json at start; uploaded
# files go to a temporary directory. Every reply is computed from that state.
# Usage: python3 server.py [port]   (port 80 by default; point the app's hostnames at this machine
# with the `hosts` file beside it, given to the JVM as -Djdk.net.hosts.file=...).
import email.parser, email.policy, json, mimetypes, os, re, shutil, sys, tempfile, threading
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
UPLOADS = tempfile.mkdtemp(prefix='college-uploads-')
LOCK = threading.Lock()
START = datetime.now()
S = json.load(open(os.path.join(HERE, 'seed.json')))
for x in S['submissions']:  # attachments sent before the server started
    if x['file']:
        shutil.copy(os.path.join(FILES, x['file']), UPLOADS)
S.update(scans=[], attendance={})


def clock(minutes):  # a time of today, minutes from the start, clamped to today
    t = START + timedelta(minutes=minutes)
    return '00:00:00' if t.date() < START.date() else '23:59:59' if t.date() > START.date() else t.strftime('%H:%M:%S')


def day(days):
    return (START.date() + timedelta(days=days)).isoformat()


for a in S['assignments']:
    a.update(start=day(a.pop('start_days')), sub=day(a.pop('sub_days')), pub=day(a.pop('pub_days')))
    if 'questions' in a:
        a.update(StartTimef=clock(a.pop('start_min')), EndTimef=clock(a.pop('end_min')))


def today(): return datetime.now().strftime('%Y-%m-%d')
def now(): return datetime.now().strftime('%Y-%m-%d %H:%M:%S')
def hms(): return datetime.now().strftime('%H:%M:%S')
def err(msg): return {'error': True, 'error_msg': msg}
def ok(**kw): return dict(error=False, **kw)
def rows(key, items, wrap='customer_list'): return {key: [{wrap: i} for i in items]}


def user(uid):
    return next((u for u in S['users'] if u['id'] == uid), None)


def student(p):
    u = user(p.get('userid', ''))
    return u if u and u['type'] == 'student' else None


def subject(sid):  # callers send either the numeric SubjectId or the lowercase subjectid
    return next((s for s in S['subjects'] if sid in (s['SubjectId'], s['subjectid'])), None)


def subj4(s):
    return {k: s[k] for k in ('SubjectId', 'SubjectName', 'subjectid', 'SubjectCode')}


def my_subjects(u):
    return [subject(i) for i in u.get('subjects', [])]


def sub_of(uid, aid):  # the user's submission of an assignment
    return next((x for x in S['submissions'] if x['userid'] == uid and x['assignmentid'] == aid), None)


def split(u, s):  # (all assignments of the subject, those the user has submitted)
    al = [a for a in S['assignments'] if a['SubjectId'] == s['SubjectId']]
    return al, [a for a in al if sub_of(u['id'], a['AssignmentId'])]


def find(p):  # (student, subject, assignment) named by userid, subjectid, assignmentid, or None
    u, s = student(p), subject(p.get('subjectid', ''))
    a = next((a for a in S['assignments'] if a['AssignmentId'] == p.get('assignmentid')), None)
    if u and s and a and a['SubjectId'] == s['SubjectId'] and s['SubjectId'] in u['subjects']:
        return u, s, a


def new_sub(u, a, **kw):
    x = dict(ath_id=str(max([int(x['ath_id']) for x in S['submissions']] + [7000]) + 1),
             userid=u['id'], assignmentid=a['AssignmentId'], name='', file='', **kw)
    S['submissions'].append(x)
    return x


# ---- login, password, dashboard
def login(p):
    u = user(p.get('email', ''))
    if not u or not u.get('password') or u['password'] != p.get('password'):
        return err('Login credentials are wrong. Please try again!')
    return ok(executive_id=u['id'], login_user_type=u['type'])


def change_password(p):
    u = user(p.get('email', ''))
    if not u or not u.get('password') or u['password'] != p.get('password'):
        return err('Old password is wrong. Please try again!')
    if not p.get('newpassword', '').strip():
        return err('Please enter the new password!')
    u['password'] = p['newpassword']
    return ok(userid=u['id'], login_user_type=u['type'])


def dashboard(p):
    u = user(p.get('email', ''))
    if not u:
        return err('User not found')
    n = sum(len(al) - len(done) for al, done in (split(u, s) for s in my_subjects(u)))
    return err('You have %d pending assignment(s)' % n) if n else ok()


def dashboard2(p):
    return err(S['notice'])


# ---- assignments
def assignments_list(p):
    u = student(p)
    if not u:
        return err('Student not found')
    out = []
    for s in my_subjects(u):
        al, done = split(u, s)
        out.append(dict(subj4(s), total_assignments=str(len(al)), completed_assignments=str(len(done)),
                        pending_assignments=str(len(al) - len(done))))
    return rows('customers_data', out)


def sw_row(s, a):
    return dict(subj4(s), AssignmentName=a['AssignmentName'], AssignmentId=a['AssignmentId'],
                InternalAssessmentMethod=a['InternalAssessmentMethod'], FacultyName=s['FacultyName'],
                AssstaDate=a['start'], AsssubDate=a['sub'], AsspabDate=a['pub'], SerialNumber=a['SerialNumber'])


def sw_list(p, submitted):
    u, s = student(p), subject(p.get('subjectid', ''))
    if not u or not s or s['SubjectId'] not in u['subjects']:
        return err('Subject not found')
    al, done = split(u, s)
    sel = done if submitted else [a for a in al if a not in done]
    none = dict(AssignmentName='No %s Assignments' % ('Submitted' if submitted else 'Pending'), AssignmentId='0',
                InternalAssessmentMethod='', start='', sub='', pub='', SerialNumber='0')
    return rows('customers_data', [sw_row(s, a) for a in sel] or [sw_row(s, none)])


def details(p):
    f = find(p)
    if not f:
        return err('Assignment not found')
    u, s, a = f
    d = dict(S['details'], **a.get('details', {}))
    d.update(AssignmentTitle=a['AssignmentTitle'], AssSubDate=a['sub'], SubjectName=s['SubjectName'], AssPubDate=a['pub'],
             AssignmentType=a['AssignmentType'], AssessmentMethod='1' if 'questions' in a else '0',
             StartTimef=a.get('StartTimef', ''), EndTimef=a.get('EndTimef', ''), CurrentTimef=hms(),
             SemesterName=u['SemesterName'], AssignmentName=a['AssignmentName'], AssStartDate=a['start'])
    return rows('assignments_data', [d], 'assignmentdetails')


def current_time(p):
    return {'timedata': ok(CurrentTimef=hms())}


def quiz(p):
    f = find(p)
    if not f or 'questions' not in f[2]:
        return err('Quiz not found')
    u, s, a = f
    head = dict(AssignmentTitle=a['AssignmentTitle'], SchoolId=u['SchoolId'], ProgrammeId=u['ProgrammeId'], AssSubDate=a['sub'],
                AssPubDate=a['pub'], AssType=a['AssignmentType'], AssStartDate=a['start'])
    return rows('quizassignments_data', [dict(head, Question=q['Question'], **{'Option%d' % (i + 1): o for i, o in
                                                enumerate((q['options'] + [''] * 5)[:5])}) for q in a['questions']], 'assignmentdetails')


def submit_quiz(p):
    f = find(p)
    if not f or 'questions' not in f[2]:
        return err('Quiz not found')
    u, s, a = f
    if sub_of(u['id'], a['AssignmentId']):
        return err('Quiz already submitted')
    labels = p.get('answerslabels', '').split(',')
    score = '%d/%d' % (sum(q['key'] == l for q, l in zip(a['questions'], labels)), len(a['questions']))
    new_sub(u, a, answers=p.get('answerslabels', ''), score=score)
    return ok(score=score)


# ---- written submissions: text + one file
def attach_view(p):
    f = find(p)
    if not f:
        return dict(rows('assignments_data', [dict(ath_id='0', name='', url='', ass_com_status='0',
                                                   error_msg='Assignment not found')], 'attachment_details'), error=True)
    x = sub_of(f[0]['id'], f[2]['AssignmentId']) or dict(ath_id='0', name='', file='')
    is_open = today() <= f[2]['sub']
    return rows('assignments_data', [dict(ath_id=x['ath_id'], name=x['name'],
                                          url=x['file'] and 'http://portal.example/uploads/files/' + x['file'],
                                          ass_com_status='1' if is_open else '0',
                                          error_msg='' if is_open else 'Submission date is over')], 'attachment_details')


def delete_attach(p):
    x = next((x for x in S['submissions'] if x['ath_id'] == p.get('athid') and x['userid'] == p.get('userid')), None)
    if not x or not x['file']:
        return err('No attachment to delete')
    os.remove(os.path.join(UPLOADS, x['file']))
    x['file'] = ''
    return ok()


def upload(p, files):
    f = find(p)
    if not f:
        return err('Assignment not found')
    u, s, a = f
    if today() > a['sub']:
        return err('Submission date is over')
    x = sub_of(u['id'], a['AssignmentId']) or new_sub(u, a)
    x['name'] = p.get('name', '')
    if 'pdf' in files:
        if x['file']:
            os.remove(os.path.join(UPLOADS, x['file']))
        x['file'] = x['ath_id'] + '_' + re.sub(r'[^\w.-]', '_', os.path.basename(files['pdf'][0]) or 'file')
        with open(os.path.join(UPLOADS, x['file']), 'wb') as out:
            out.write(files['pdf'][1])
    return ok(message='Assignment submitted successfully')


# ---- student info, feedback
def subjects_list(p):
    u = student(p)
    return rows('customers_data', [subj4(s) for s in my_subjects(u)]) if u else err('Student not found')


def proinfo(p):
    u = student(p)
    if not u:
        return err('Student not found')
    return rows('assignments_data', [dict(StudentId=u['id'], StudentName=u['name'], **{k: u[k] for k in (
        'RegistrationNumber', 'SemesterName', 'SchoolName', 'ProgrammeName')})], 'student_details')


def feedback(p, fdp=False):
    u, s = user(p.get('userid', '')), subject(p.get('subjectid', ''))
    if not u or not fdp and (not s or s['SubjectId'] not in u.get('subjects', [])):
        return err('User or subject not found')
    if not p.get('answerskeys'):
        return err('Please answer all the questions')
    key = 'FDP' if fdp else s['SubjectId']
    if any(f['userid'] == u['id'] and f['subject'] == key for f in S['feedback']):
        return err('Feedback already submitted' + ('' if fdp else ' for this subject'))
    S['feedback'].append(dict(userid=u['id'], subject=key, answers=p['answerskeys'], date=now()))
    return ok()


# ---- scans, classes, attendance (faculty and executive)
def scan(u, code, s_code, s_name):
    x = dict(userid=u['id'], qrcode=code, qrdate=now(), SubjectCode=s_code, SubjectName=s_name)
    S['scans'].append(x)
    return x


def qrcode_fdp(p):
    u, e = user(p.get('userid', '')), next((e for e in S['fdp'] if e['qrcode'] == p.get('qrcode')), None)
    if not u or not e:
        return {'subscriber': err('Invalid QR code')}
    x, base = scan(u, e['qrcode'], 'FDP', e['title']), 'http://www.campus-admin.example/fdp/'
    return {'subscriber': ok(qrcode=x['qrcode'], qrdate=x['qrdate'], fdpurl=base + e['file1'], fdpurl2=base + e['file2'],
                             FacultyName=u['name'])}


def class_of(sid):
    s = subject(sid)
    return next((c for c in S['classes'] if s and c['SubjectId'] == s['SubjectId']), None)


def qrcode_class(p):
    u, c = user(p.get('userid', '')), next((c for c in S['classes'] if c['qrcode'] == p.get('qrcode')), None)
    if not u or not c or p.get('subjectid') and class_of(p['subjectid']) is not c:
        return {'subscriber': err('Invalid QR code')}
    s = subject(c['SubjectId'])
    x = scan(u, c['qrcode'], s['SubjectCode'], s['SubjectName'])
    return {'subscriber': ok(qrcode=x['qrcode'], qrdate=x['qrdate'], FacultyName=u['name'], SubjectCode=s['SubjectCode'])}


def customerslist(p):
    if not user(p.get('userid', '')):
        return err('User not found')
    return rows('customers_data', [subj4(subject(c['SubjectId'])) for c in S['classes'] if c['userid'] == p['userid']])


def studentslist(p):
    c = class_of(p.get('subjectid', ''))
    if not c:
        return err('Class not found')
    present = S['attendance'].get((c['SubjectId'], today()), set())
    return rows('customers_data', [dict(StudentId=i, RegistrationNumber=user(i)['RegistrationNumber'], StudentName=user(i)['name'],
                                        Attendance='Present' if i in present else 'Absent') for i in c['students']])


def attendance(p):
    c = class_of(p.get('subjectid', ''))
    if not c or not user(p.get('userid', '')):
        return err('Class not found')
    ids = {i.strip() for i in p.get('studentids', '').split(',')} & set(c['students'])
    if not ids:
        return err('Please select the students present')
    S['attendance'].setdefault((c['SubjectId'], today()), set()).update(ids)
    return ok(error_msg='Attendance marked for %d students' % len(ids))


def dayreport(p):
    if not user(p.get('userid', '')):
        return err('User not found')
    return rows('dayreport_data', [{k: x[k] for k in ('qrcode', 'qrdate', 'SubjectCode', 'SubjectName')} for x in S['scans']
                                   if x['userid'] == p['userid'] and x['qrdate'].startswith(today())], 'scan_details')


def repository(p):
    u = student(p)
    if not u:
        return err('Student not found')
    return rows('customers_data', [dict(SubjectId=s['SubjectId'], SubjectName=s['SubjectName'], SubjectCode=s['SubjectCode'],
                                        FileName=r['FileName'], url='http://www.university.example/repository/' + r['FileName'])
                                   for r in S['repository'] for s in [subject(r['SubjectId'])] if s['SubjectId'] in u['subjects']])


API = {'change_password': change_password, 'studentdashboard': dashboard, 'studentdashboard2': dashboard2,
       'get_students_assignments_list': assignments_list,
       'get_students_sw_assignments_list': lambda p: sw_list(p, False),
       'get_students_sw_assignments_list_submitted': lambda p: sw_list(p, True),
       'get_assignment_details': details, 'get_currenttime': current_time, 'get_quizassignment_details': quiz,
       'submit_quiz_answers': submit_quiz, 'get_students_attachinfo_view': attach_view,
       'delete_students_attachinfo': delete_attach, 'get_students_subjects_list': subjects_list,
       'get_students_proinfo': proinfo, 'submit_feedback': feedback, 'submit_feedback_fdp': lambda p: feedback(p, True),
       'insert_qrcode_fdp': qrcode_fdp, 'insert_qrcode': qrcode_class, 'insert_attendance': attendance,
       'get_dayreport': dayreport, 'get_customerslist': customerslist, 'get_studentslist': studentslist,
       'get_repository': repository}
ROUTES = dict({'/locator/api/%s.php' % k: v for k, v in API.items()}, **{'/locator/': login, '/locator': login})
STATIC = [('/uploads/files/', UPLOADS, lambda: os.listdir(UPLOADS)),
          ('/fdp/', FILES, lambda: [e[k] for e in S['fdp'] for k in ('file1', 'file2')]),
          ('/repository/', FILES, lambda: [r['FileName'] for r in S['repository']]),
          ('/portal/images/students/', FILES, lambda: [u['id'] + '.jpg' for u in S['users']])]


def static_file(path):
    for prefix, folder, names in STATIC:
        if path.startswith(prefix) and path[len(prefix):] in names() and os.path.isfile(os.path.join(folder, path[len(prefix):])):
            with open(os.path.join(folder, path[len(prefix):]), 'rb') as f:
                return f.read(), mimetypes.guess_type(path)[0] or 'application/octet-stream'


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        if self.command == 'POST':
            body, ctype = self.body(), self.headers.get('Content-Type', '')
            if ctype.startswith('multipart/form-data'):
                msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                    b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
                for part in msg.iter_parts():
                    name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True) or b''
                    if part.get_filename() is not None:
                        files[name] = (part.get_filename(), data)
                    else:
                        p[name] = data.decode('utf-8', 'replace')
            else:
                p.update({k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        with LOCK:
            if url.path == '/uploads/api/upload_update.php':
                reply = upload(p, files)
            else:
                reply = ROUTES[url.path](p) if url.path in ROUTES else None
            found = None if reply is not None else static_file(url.path)
        if reply is not None:
            self.send(200, json.dumps(reply).encode(), 'application/json; charset=utf-8')
        elif found:
            self.send(200, *found)
        else:
            self.send(404, json.dumps(err('Not found')).encode(), 'application/json; charset=utf-8')

    do_POST = do_GET

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def send(self, code, data, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    print('college server stand-in on port %d, uploads in %s' % (port, UPLOADS), file=sys.stderr)
    ThreadingHTTPServer(('0.0.0.0', port), Handler).serve_forever()
