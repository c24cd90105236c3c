// Stands in for the game hub: match lists, search, creating a match, join requests, leaderboard and
// tournaments. A private match shows only to its owner and squads, and is found only by its join code.
'use strict';
const crypto = require('crypto');
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.matches = state.matches || [];
  state.join_requests = [];

  const title = (m) => `${m.team_a.name} vs ${m.team_b.name}`;
  const mine = (m, me) => Boolean(me && (m.owner_id === me.player_id || [m.team_a, m.team_b].some((t) => (t.squad || []).some((s) => s.id === me.player_id))));
  const pending = (m, me) => state.join_requests.find((r) => r.match_id === m.id && r.player_id === me.player_id && r.status === 'pending');
  function item(req, m, code = '') {
    const me = api.user(req);
    return {
      id: String(m.id), title: title(m), sport: m.sport, status: m.status, venue: m.venue, slots_left: m.slots_needed || 0,
      requested: Boolean(me && pending(m, me)), is_owner: Boolean(me && m.owner_id === me.player_id), join_code: mine(m, me) ? m.join_code : code,
    };
  }
  function match(req, res, p) {
    const me = api.requireUser(req, res);
    const m = me && state.matches.find((x) => String(x.id) === p.id);
    if (me && !m) refuse(res, 404, 'Match not found.');
    return m && [me, m];
  }

  route('GET', '/api/gamehub/matches', (req, res, p, body, q) => {
    const me = api.user(req), tab = q.get('tab');
    send(res, 200, state.matches.filter((m) => (!m.is_private || mine(m, me))
      && (tab === 'open' ? m.slots_needed > 0 && m.status !== 'completed' : m.status === tab)).map((m) => item(req, m)));
  });

  route('GET', '/api/gamehub/search', (req, res, p, body, q) => {
    const text = (q.get('q') || '').trim().toLowerCase();
    const found = (...values) => text && values.some((v) => String(v || '').toLowerCase().includes(text));
    send(res, 200, {
      matches: state.matches.filter((m) => (m.is_private ? m.join_code.toLowerCase() === text : found(title(m), m.venue)))
        .map((m) => item(req, m, m.join_code)),
      players: state.players.filter((x) => x.name && found(x.name, x.username)).map((x) => ({ name: x.name, role: x.role || '', team: x.team || '' })),
    });
  });

  route('POST', '/api/matches', (req, res, p, b) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const names = [b.team_a_name, b.team_b_name].map((n) => String(n || '').trim());
    if (!names[0] || !names[1]) return refuse(res, 400, 'Name both teams.');
    if (!String(b.venue_label || '').trim()) return refuse(res, 400, 'Add a venue.');
    const team = (name, squad) => ({ name, short: name.slice(0, 3).toUpperCase(), squad: (squad || []).map((s) => ({ id: s.id || api.newId('g'), name: s.name })) });
    const m = {
      id: Number(api.newId('')), sport: b.sport, status: b.scheduled_at ? 'scheduled' : 'live', owner_id: me.player_id,
      is_private: Boolean(b.is_private), join_code: b.is_private ? crypto.randomBytes(3).toString('hex').toUpperCase() : '',
      competition: b.match_type, venue: b.venue_label.trim(), scheduled_at: b.scheduled_at || new Date().toISOString(),
      team_a: team(names[0], b.team_a_players), team_b: team(names[1], b.team_b_players),
      events: [], innings: [], overs_limit: b.overs_limit || 20, slots_needed: b.open_to_join ? b.slots_needed : 0,
      format_rules: b.format_rules || null,
    };
    state.matches.push(m);
    api.announce('matches');
    send(res, 201, { match_id: m.id, is_private: m.is_private, join_code: m.join_code });
  });

  route('POST', '/api/matches/:id/logos/:side', (req, res, p, body) => {
    const [me, m] = match(req, res, p) || [];
    if (!m) return;
    if (m.owner_id !== me.player_id) return refuse(res, 403, 'Only the match owner can change its teams.');
    (p.side === 'home' ? m.team_a : m.team_b).logo = `data:${req.headers['content-type']};base64,${body.toString('base64')}`;
    send(res, 200, {});
  });

  route('POST', '/api/matches/:id/join-requests', (req, res, p) => {
    const [me, m] = match(req, res, p) || [];
    if (!m) return;
    if (mine(m, me) || pending(m, me)) return refuse(res, 409, 'You are already in this match or have asked.');
    if (!(m.slots_needed > 0)) return refuse(res, 409, 'This match is full.');
    state.join_requests.push({ id: Number(api.newId('')), match_id: m.id, player_id: me.player_id, status: 'pending' });
    api.announce('matches');
    send(res, 201, {});
  });

  route('DELETE', '/api/matches/:id/join-requests/mine', (req, res, p) => {
    const [me, m] = match(req, res, p) || [];
    const r = m && pending(m, me);
    if (r) r.status = 'withdrawn';
    if (r) api.announce('matches');
    if (m) send(res, r ? 200 : 404, r ? {} : { error: 'No request to withdraw.' });
  });

  const incoming = (me) => state.join_requests.filter((r) => r.status === 'pending')
    .map((r) => ({ r, m: state.matches.find((x) => x.id === r.match_id) })).filter(({ m }) => m.owner_id === me.player_id);
  route('GET', '/api/join-requests/incoming', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, incoming(me).map(({ r, m }) => ({ id: r.id, player_name: api.player(r.player_id).name, match_title: title(m) })));
  });

  route('POST', '/api/join-requests/:id/respond', (req, res, p, body) => {
    const me = api.requireUser(req, res);
    const { r, m } = (me && incoming(me).find((x) => String(x.r.id) === p.id)) || {};
    if (!me) return;
    if (!r) return refuse(res, 404, 'Request not found.');
    if (body.accept && !(m.slots_needed > 0)) return refuse(res, 409, 'This match is full.');
    if (body.accept) {
      const t = m.team_a.squad.length <= m.team_b.squad.length ? m.team_a : m.team_b;
      t.squad.push({ id: r.player_id, name: api.player(r.player_id).name });
      m.slots_needed -= 1;
      api.announce('match.' + m.id);
    }
    r.status = body.accept ? 'accepted' : 'declined';
    api.announce('matches');
    send(res, 200, { status: r.status });
  });

  route('GET', '/api/leaderboard', (req, res) => {
    send(res, 200, state.players.filter((x) => x.xp).sort((x, y) => y.xp - x.xp).map((x) => ({
      name: x.name, role: x.role, stars: Math.min(5, Math.ceil(x.xp / 1000)), avatar: api.absolute(req, x.avatar),
    })));
  });

  route('GET', '/api/tournaments', (req, res) => send(res, 200, state.tournaments));
};
