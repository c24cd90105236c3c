// The game hub: live, open and scheduled matches, search, creating a match (with team logos),
// join requests, the leaderboard and tournaments. Matches have the shape told in matches.js.
// A private match shows only to its owner and squads, and is found only by its join code.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.matches = state.matches || [];
  state.join_requests = [];
  const logos = new Map(); // "<id>/<side>" -> { type, bytes }
  const SPORTS = ['cricket', 'football', 'badminton', 'tennis', 'table_tennis', 'volleyball', 'basketball', 'kabaddi'];
  const TYPES = { casual: 'Casual', league: 'Local League', tournament: 'Tournament' };

  const title = (m) => `${m.team_a.name} vs ${m.team_b.name}`;
  const member = (m, id) => [m.team_a, m.team_b].some((t) => t.squad.some((s) => s.id === id));
  const mine = (m, me) => Boolean(me && (m.owner_id === me.player_id || member(m, me.player_id)));
  const pending = (m, me) => state.join_requests.find((r) => r.match_id === m.id && me && r.player_id === me.player_id && r.status === 'pending');
  function item(req, m) {
    const me = api.user(req);
    return {
      id: String(m.id), title: title(m), sport: m.sport, status: m.status, venue: m.venue || '',
      scheduled_at: m.scheduled_at || null, slots_left: m.open_to_join ? m.slots_needed : 0,
      requested: Boolean(pending(m, me)), is_owner: Boolean(me && m.owner_id === me.player_id),
      join_code: mine(m, me) ? m.join_code || '' : '',
    };
  }
  function match(res, id) {
    const m = state.matches.find((x) => String(x.id) === id);
    if (!m) refuse(res, 404, 'Match not found.');
    return m;
  }

  route('GET', '/api/gamehub/matches', (req, res, p, body, q) => {
    const me = api.user(req);
    const tab = q.get('tab');
    const list = state.matches.filter((m) => (!m.is_private || mine(m, me)) && (tab === 'open'
      ? m.open_to_join && m.slots_needed > 0 && m.status !== 'completed' : m.status === tab));
    send(res, 200, list.map((m) => item(req, m)));
  });

  route('GET', '/api/gamehub/search', (req, res, p, body, q) => {
    const text = (q.get('q') || '').trim().toLowerCase();
    if (!text) return send(res, 200, { matches: [], players: [] });
    const found = (...values) => values.some((v) => String(v || '').toLowerCase().includes(text));
    const matches = state.matches.filter((m) => (m.is_private
      ? m.join_code.toLowerCase() === text : found(m.team_a.name, m.team_b.name, m.venue, m.sport)));
    const players = state.players.filter((x) => x.name && found(x.name, x.username));
    send(res, 200, {
      matches: matches.map((m) => ({ ...item(req, m), join_code: m.join_code || '' })),
      players: players.map((x) => ({ name: x.name, role: x.role || '', team: x.team || '' })),
    });
  });

  function team(name, players, emblem) {
    const squad = (Array.isArray(players) ? players : []).map((s) => ({ id: s.id || api.newId('g'), name: s.name, is_captain: Boolean(s.is_captain) }));
    return { name, short: name.slice(0, 3).toUpperCase(), squad, emblem: emblem || null, logo: null };
  }
  function joinCode() {
    let code;
    do code = Math.random().toString(36).slice(2, 8).toUpperCase();
    while (code.length < 6 || state.matches.some((m) => m.join_code === code));
    return code;
  }

  route('POST', '/api/matches', (req, res, p, b) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const a = String(b.team_a_name || '').trim(), bName = String(b.team_b_name || '').trim();
    if (!SPORTS.includes(b.sport)) return refuse(res, 400, 'Pick a sport.');
    if (!a || !bName) return refuse(res, 400, 'Name both teams.');
    if (a.toLowerCase() === bName.toLowerCase()) return refuse(res, 400, 'The two teams need different names.');
    if (!String(b.venue_label || '').trim()) return refuse(res, 400, 'Add a venue.');
    const at = b.scheduled_at ? Date.parse(b.scheduled_at) : null;
    if (at !== null && !(at > Date.now())) return refuse(res, 400, 'Pick a start time in the future.');
    if (b.open_to_join && !(b.slots_needed >= 1)) return refuse(res, 400, 'Ask for at least one player.');
    const rules = b.format_rules || {};
    const m = {
      id: Number(api.newId('')), sport: b.sport, status: at ? 'scheduled' : 'live', owner_id: me.player_id,
      is_private: Boolean(b.is_private), join_code: b.is_private ? joinCode() : '', competition: TYPES[b.match_type] || 'Casual',
      venue: b.venue_label.trim(), locality: b.locality || '', scheduled_at: b.scheduled_at || new Date().toISOString(), demo: false,
      team_a: team(a, b.team_a_players, b.team_a_emblem_key), team_b: team(bName, b.team_b_players, b.team_b_emblem_key),
      ...(rules.bestOf && { best_of: rules.bestOf }), ...(rules.pointsTo && { points_to_win: rules.pointsTo }),
      events: [], stats: {}, innings: [], overs_limit: b.overs_limit || null, target: null, win_probability: null,
      result: '', mvp: '', viewers_public: false, watchers: {},
      match_type: b.match_type, ball_type: b.ball_type, format_rules: rules, team_size: b.team_size,
      open_to_join: Boolean(b.open_to_join), slots_needed: b.open_to_join ? b.slots_needed : 0,
      latitude: b.latitude ?? null, longitude: b.longitude ?? null, location_district: b.location_district || '',
      on_pelnenix_turf: Boolean(b.on_pelnenix_turf), venue_booking_id: b.venue_booking_id ?? null,
    };
    state.matches.push(m);
    api.announce('matches');
    send(res, 201, { match_id: m.id, is_private: m.is_private, join_code: m.join_code });
  });

  route('POST', '/api/matches/:id/logos/:side', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    const m = me && match(res, p.id);
    if (!m) return;
    if (m.owner_id !== me.player_id) return refuse(res, 403, 'Only the match owner can change its teams.');
    if (!['home', 'away'].includes(p.side) || !body.length) return refuse(res, 400, 'No team photo.');
    logos.set(`${m.id}/${p.side}`, { type: req.headers['content-type'], bytes: body });
    (p.side === 'home' ? m.team_a : m.team_b).logo = `http://${req.headers.host}/api/matches/${m.id}/logos/${p.side}`;
    send(res, 200, { logo: (p.side === 'home' ? m.team_a : m.team_b).logo });
  });

  route('GET', '/api/matches/:id/logos/:side', (req, res, p) => {
    const logo = logos.get(`${p.id}/${p.side}`);
    if (!logo) return refuse(res, 404, 'No team photo.');
    res.writeHead(200, { 'Content-Type': logo.type });
    res.end(logo.bytes);
  });

  route('POST', '/api/matches/:id/join-requests', (req, res, p) => {
    const me = api.requireUser(req, res);
    const m = me && match(res, p.id);
    if (!m) return;
    if (!m.open_to_join || m.status === 'completed') return refuse(res, 409, 'This match is not open to join.');
    if (mine(m, me)) return refuse(res, 409, 'You are already in this match.');
    if (m.slots_needed <= 0) return refuse(res, 409, 'This match is full.');
    if (pending(m, me)) return refuse(res, 409, 'You have already asked to join.');
    const r = { id: Number(api.newId('')), match_id: m.id, player_id: me.player_id, status: 'pending' };
    state.join_requests.push(r);
    send(res, 201, { id: r.id });
  });

  route('DELETE', '/api/matches/:id/join-requests/mine', (req, res, p) => {
    const me = api.requireUser(req, res);
    const m = me && match(res, p.id);
    if (!m) return;
    const r = pending(m, me);
    if (!r) return refuse(res, 404, 'No request to withdraw.');
    r.status = 'withdrawn';
    send(res, 200, {});
  });

  route('GET', '/api/join-requests/incoming', (req, res) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const list = state.join_requests.filter((r) => r.status === 'pending').map((r) => ({ r, m: state.matches.find((x) => x.id === r.match_id) }))
      .filter(({ m }) => m && m.owner_id === me.player_id);
    send(res, 200, list.map(({ r, m }) => ({ id: r.id, player_name: (api.player(r.player_id) || {}).name || 'A player', match_title: title(m) })));
  });

  route('POST', '/api/join-requests/:id/respond', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const r = state.join_requests.find((x) => String(x.id) === p.id && x.status === 'pending');
    const m = r && state.matches.find((x) => x.id === r.match_id);
    if (!m || m.owner_id !== me.player_id) return refuse(res, 404, 'Request not found.');
    if (body.accept) {
      if (m.slots_needed <= 0) return refuse(res, 409, 'This match is full.');
      const t = m.team_a.squad.length <= m.team_b.squad.length ? m.team_a : m.team_b;
      t.squad.push({ id: r.player_id, name: (api.player(r.player_id) || {}).name || 'Player' });
      m.slots_needed -= 1;
      api.announce('match.' + m.id);
    }
    r.status = body.accept ? 'accepted' : 'declined';
    send(res, 200, { status: r.status });
  });

  route('GET', '/api/leaderboard', (req, res) => {
    const ranked = state.players.filter((x) => x.xp).sort((x, y) => y.xp - x.xp);
    send(res, 200, ranked.map((x, i) => ({
      rank: i + 1, name: x.name, role: x.role || '', xp: x.xp,
      stars: Math.max(1, Math.min(5, Math.round(x.xp / 1000))), avatar: api.absolute(req, x.avatar || ''),
    })));
  });

  route('GET', '/api/tournaments', (req, res) => {
    const today = new Date().toISOString().slice(0, 10);
    const status = (t) => (today < t.starts ? 'Upcoming' : today > t.ends ? 'Completed' : 'Live');
    send(res, 200, [...state.tournaments].sort((x, y) => x.starts.localeCompare(y.starts))
      .map((t) => ({ id: t.id, title: t.title, desc: t.desc, date: t.starts, status: status(t) })));
  });
};
