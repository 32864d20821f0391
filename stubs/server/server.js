// Plain stand-in for the game server of this domino app (REST under /api and socket.io), for local runs and tests; users and rooms live in memory.
'use strict';
const http = require('node:http');
const crypto = require('node:crypto');
const { Server } = require('socket.io');

const port = Number(process.argv[2] || process.env.PORT || 5001);
if (!Number.isInteger(port) || port < 0 || port > 65535) {
  console.error(`invalid port: ${process.argv[2] || process.env.PORT}`);
  process.exit(1);
}

// ---- users ----
const users = new Map(); // id -> record (password hash kept here, never sent)
let seq = 0;
const hex = (n) => crypto.randomBytes(n).toString('hex');
const randomAvatar = () => `avatar_${crypto.randomInt(1, 7)}`;
const lc = (s) => String(s).trim().toLowerCase();
const str = (v) => (typeof v === 'string' ? v.trim() : '');
const hashPassword = (pw, salt = hex(16)) => `${salt}:${crypto.scryptSync(pw, salt, 32).toString('hex')}`;
function checkPassword(pw, stored) {
  if (!stored || typeof pw !== 'string') return false;
  const [salt, hash] = stored.split(':');
  return crypto.timingSafeEqual(Buffer.from(hash, 'hex'), crypto.scryptSync(pw, salt, 32));
}
const byUsername = (name, exceptId) => [...users.values()].find((u) => u.id !== exceptId && lc(u.username) === lc(name));
const byEmail = (email, exceptId) => [...users.values()].find((u) => u.id !== exceptId && u.email && lc(u.email) === lc(email));
function uniqueName(base) {
  if (!byUsername(base)) return base;
  for (let i = 2; ; i++) if (!byUsername(`${base}${i}`)) return `${base}${i}`;
}
function createUser(fields) {
  const u = { id: hex(12), username: '', email: null, password: null, avatarUrl: randomAvatar(),
    bio: '¡Listo para dominar la mesa!', points: 0, wins: 0, losses: 0, isGuest: false, seq: seq++, ...fields };
  users.set(u.id, u);
  return u;
}
const ranked = () => [...users.values()].sort((a, b) => b.points - a.points || b.wins - a.wins || a.seq - b.seq);
const publicUser = (u) => ({ id: u.id, username: u.username, email: u.email, avatarUrl: u.avatarUrl, bio: u.bio,
  points: u.points, wins: u.wins, losses: u.losses, isGuest: u.isGuest, globalRank: ranked().indexOf(u) + 1 });
const ok = (extra) => [200, { success: true, ...extra }];
const fail = (status, error) => [status, { success: false, error }];
const session = (u) => ok({ user: publicUser(u), token: hex(32) });
const NOT_FOUND_USER = () => fail(404, 'Usuario no encontrado');

// ---- REST routes: [method, pattern, handler(params, body)] -> [status, json] ----
const routes = [
  ['POST', /^\/api\/auth\/guest$/, (_, b) => {
    let username = str(b.suggestedName);
    while (!username || byUsername(username)) username = `Invitado_${String(crypto.randomInt(10000)).padStart(4, '0')}`;
    return session(createUser({ id: `guest_${hex(12)}`, username, isGuest: true }));
  }],
  ['POST', /^\/api\/auth\/register$/, (_, b) => {
    const username = str(b.username), email = str(b.email), password = typeof b.password === 'string' ? b.password : '';
    if (!username || !email || !password.trim()) return fail(400, 'Usuario, correo y contraseña son obligatorios');
    const guest = users.get(str(b.guestId));
    const selfId = guest?.isGuest ? guest.id : undefined;
    if (byUsername(username, selfId)) return fail(409, 'El nombre de usuario ya está en uso');
    if (byEmail(email, selfId)) return fail(409, 'El correo ya está registrado');
    const fields = { username, email, password: hashPassword(password), isGuest: false };
    return session(selfId ? Object.assign(guest, fields) : createUser(fields));
  }],
  ['POST', /^\/api\/auth\/login$/, (_, b) => {
    const key = str(b.emailOrUsername);
    const u = key && [...users.values()].find((x) => !x.isGuest && (lc(x.username) === lc(key) || (x.email && lc(x.email) === lc(key))));
    if (!u || !checkPassword(b.password, u.password)) return fail(401, 'Usuario o contraseña incorrectos');
    return session(u);
  }],
  ['POST', /^\/api\/auth\/google$/, (_, b) => {
    const email = str(b.email), displayName = str(b.displayName);
    if (!email) return fail(400, 'El correo es obligatorio');
    const existing = byEmail(email);
    if (existing) return session(existing);
    const guest = users.get(str(b.guestId));
    if (guest?.isGuest) {
      if (displayName && !byUsername(displayName, guest.id)) guest.username = displayName;
      return session(Object.assign(guest, { email, isGuest: false }));
    }
    return session(createUser({ username: uniqueName(displayName || email.split('@')[0] || 'Jugador'), email }));
  }],
  ['GET', /^\/api\/users\/([^/]+)$/, ([id]) => {
    const u = users.get(id);
    return u ? ok({ user: publicUser(u) }) : NOT_FOUND_USER();
  }],
  ['PUT', /^\/api\/users\/([^/]+)$/, ([id], b) => {
    const u = users.get(id);
    if (!u) return NOT_FOUND_USER();
    for (const k of ['username', 'bio', 'avatarUrl']) {
      if (b[k] !== undefined && typeof b[k] !== 'string') return fail(400, `Campo inválido: ${k}`);
    }
    if (b.username !== undefined) {
      if (!b.username.trim()) return fail(400, 'El nombre de usuario no puede estar vacío');
      if (byUsername(b.username, u.id)) return fail(409, 'El nombre de usuario ya está en uso');
      u.username = b.username.trim();
    }
    if (b.bio !== undefined) u.bio = b.bio;
    if (b.avatarUrl !== undefined && b.avatarUrl.trim()) u.avatarUrl = b.avatarUrl.trim();
    return ok({ user: publicUser(u) });
  }],
  ['POST', /^\/api\/users\/([^/]+)\/points$/, ([id], b) => {
    const u = users.get(id);
    if (!u) return NOT_FOUND_USER();
    if (typeof b.isWinner !== 'boolean') return fail(400, 'isWinner debe ser verdadero o falso');
    const points = b.points ?? 0;
    if (!Number.isInteger(points) || points < 0) return fail(400, 'Los puntos deben ser un entero no negativo');
    if (b.isWinner) { u.points += points; u.wins += 1; } else { u.losses += 1; }
    return ok({ user: publicUser(u) });
  }],
  ['GET', /^\/api\/leaderboard\/top100$/, () => ok({
    leaderboard: ranked().slice(0, 100).map((u, i) => ({ rank: i + 1, id: u.id, username: u.username,
      avatarUrl: u.avatarUrl, bio: u.bio, points: u.points, wins: u.wins, losses: u.losses,
      winRate: u.wins + u.losses > 0 ? Math.floor((u.wins * 100) / (u.wins + u.losses)) : 0 })),
  })],
];

function send(res, status, obj) {
  const body = JSON.stringify(obj);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

const server = http.createServer((req, res) => {
  const chunks = [];
  let size = 0;
  req.on('data', (c) => { size += c.length; if (size <= 1e6) chunks.push(c); });
  req.on('end', () => {
    if (size > 1e6) return send(res, 413, { success: false, error: 'Cuerpo demasiado grande' });
    const path = new URL(req.url, 'http://localhost').pathname;
    let params, route;
    for (const r of routes) {
      const m = r[0] === req.method && r[1].exec(path);
      if (m) { route = r; params = m.slice(1); break; }
    }
    if (!route) return send(res, 404, { success: false, error: 'Ruta no encontrada' });
    let body = {};
    const text = Buffer.concat(chunks).toString('utf8');
    if (text.trim()) {
      try { body = JSON.parse(text); } catch { body = null; }
      if (body === null || typeof body !== 'object' || Array.isArray(body)) {
        return send(res, 400, { success: false, error: 'Cuerpo JSON inválido' });
      }
    }
    try {
      params = params.map(decodeURIComponent);
    } catch {
      return send(res, 400, { success: false, error: 'Ruta inválida' });
    }
    const [status, json] = route[2](params, body);
    send(res, status, json);
  });
});

// ---- socket.io rooms ----
const io = new Server(server); // handles /socket.io/*; other requests fall through to the handler above
const rooms = new Map(); // code -> { code, mode, tableType, players, lastAction }
const MODES = ['2P', '4P_SOLO', '4P_PAIRS'];
const roomState = (r) => ({ roomCode: r.code, mode: r.mode, tableType: r.tableType, players: r.players, lastAction: r.lastAction });
const broadcast = (r) => io.to(r.code).emit('game_state_update', roomState(r));
const codeOf = (p) => String(p.roomCode ?? '').trim().toUpperCase();
const member = (p) => ({ userId: str(p.userId), username: str(p.username), avatarUrl: str(p.avatarUrl) || 'avatar_1' });

io.on('connection', (socket) => {
  // Each handler gets (payload, ack); acks always carry exactly one plain object.
  const on = (event, fn) => socket.on(event, (payload, ack) => {
    const p = payload && typeof payload === 'object' ? payload : {};
    fn(p, typeof ack === 'function' ? (obj) => ack(obj) : () => {});
  });

  on('set_user', (p) => { socket.data.user = member(p); });

  on('create_room', (p, ack) => {
    const m = member(p);
    if (!m.userId) return ack({ success: false, error: 'Falta el usuario' });
    if (!MODES.includes(p.mode)) return ack({ success: false, error: 'Modo de juego inválido' });
    let code;
    do code = String(crypto.randomInt(100000, 1000000)); while (rooms.has(code));
    const room = { code, mode: p.mode, tableType: str(p.tableType) || 'WOOD', players: [m], lastAction: null };
    rooms.set(code, room);
    socket.join(code);
    ack({ success: true, roomCode: code });
    broadcast(room);
  });

  on('join_room', (p, ack) => {
    const room = rooms.get(codeOf(p));
    const m = member(p);
    if (!room) return ack({ success: false, error: 'Sala no encontrada' });
    if (!m.userId) return ack({ success: false, error: 'Falta el usuario' });
    const idx = room.players.findIndex((x) => x.userId === m.userId);
    if (idx >= 0) room.players[idx] = m;
    else if (room.players.length >= (room.mode === '2P' ? 2 : 4)) return ack({ success: false, error: 'Sala llena' });
    else room.players.push(m);
    socket.join(room.code);
    ack({ success: true });
    broadcast(room);
  });

  for (const type of ['play_tile', 'draw_tile', 'pass_turn']) {
    on(type, (p, ack) => {
      const room = rooms.get(codeOf(p));
      if (!room) return ack({ success: false, error: 'Sala no encontrada' });
      const userId = str(p.userId);
      if (!room.players.some((x) => x.userId === userId)) return ack({ success: false, error: 'No eres jugador de esta sala' });
      room.lastAction = type === 'play_tile' ? { type, userId, tileId: p.tileId ?? null, end: p.end ?? null } : { type, userId };
      ack({ success: true });
      broadcast(room);
      if (type === 'play_tile') io.to(room.code).emit('tile_placed_sound', { tableType: room.tableType });
    });
  }

  on('send_chat', (p) => {
    const room = rooms.get(codeOf(p));
    if (!room || typeof p.text !== 'string' || !p.text.trim()) return;
    const u = socket.data.user;
    io.to(room.code).emit('chat_message', { id: hex(8), senderId: u?.userId ?? '', senderName: u?.username || 'Jugador',
      text: p.text, timestamp: Date.now() });
  });

  on('send_reaction', (p) => {
    const room = rooms.get(codeOf(p));
    if (!room || typeof p.emoji !== 'string' || !p.emoji) return;
    io.to(room.code).emit('player_reaction', { senderName: socket.data.user?.username || 'Jugador', emoji: p.emoji });
  });
});

server.on('error', (err) => { console.error(`stub server error: ${err.message}`); process.exit(1); });
server.listen(port, '127.0.0.1', () => {
  console.log(`stub server listening on http://127.0.0.1:${server.address().port}`);
});

function shutdown() {
  io.close(() => process.exit(0)); // also closes the http server
  server.closeAllConnections();
  setTimeout(() => process.exit(0), 2000).unref();
}
process.on('SIGTERM', shutdown);
process.on('SIGINT', shutdown);
