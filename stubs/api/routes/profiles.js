// Profiles, player search, follows, blocks (a block ends the follows both ways), reports, the own photo.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.follows = state.follows || [];
  state.blocks = state.blocks || [];
  state.reports = state.reports || [];
  state.careers = state.careers || [];

  const follows = (a, b) => state.follows.some((f) => f.follower_id === a && f.following_id === b);
  const blocks = (a, b) => state.blocks.some((x) => x.blocker_id === a && x.blocked_id === b);
  const wins = (c) => (c.stats.find((s) => s.label === 'Wins') || { value: 0 }).value;
  const listJson = (req, p, me) => ({ ...api.playerJson(req, p), following: follows(me.player_id, p.player_id) });

  function profileJson(req, p, me) {
    const careers = state.careers.filter((c) => c.player_id === p.player_id);
    return {
      ...api.playerJson(req, p),
      followers_count: state.follows.filter((f) => f.following_id === p.player_id).length,
      following_count: state.follows.filter((f) => f.follower_id === p.player_id).length,
      is_following: follows(me.player_id, p.player_id), follows_me: follows(p.player_id, me.player_id),
      is_self: p === me, can_follow: p !== me && !blocks(p.player_id, me.player_id), is_blocked: blocks(me.player_id, p.player_id),
      reports: state.reports.filter((r) => r.player_id === p.player_id).length,
      careers: careers.map((c) => ({ sport: c.sport, stats: c.stats })),
      ranks: careers.map((c) => {
        const board = state.careers.filter((x) => x.sport === c.sport).map(wins).sort((a, b) => b - a);
        return { sport: c.sport, rank: board.indexOf(wins(c)) + 1, board: board.length };
      }),
      recent: careers.flatMap((c) => c.recent || []),
    };
  }

  function pair(req, res, id) {
    const me = api.requireUser(req, res);
    if (!me) return [];
    const them = api.player(id);
    if (!them) refuse(res, 404, 'Player not found.');
    else if (them === me) refuse(res, 400, "That's you.");
    return them && them !== me ? [me, them] : [];
  }

  route('GET', '/api/players/search', (req, res, _, __, query) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const q = String(query.get('q') || '').trim().toLowerCase();
    if (q.length < 2) return refuse(res, 400, 'Type at least 2 characters.');
    const found = state.players.filter((p) => p !== me && p.name && !blocks(p.player_id, me.player_id)
      && `${p.name} ${p.username || ''}`.toLowerCase().includes(q));
    send(res, 200, { players: found.slice(0, 30).map((p) => listJson(req, p, me)) });
  });

  route('GET', '/api/players/:id', (req, res, p) => {
    const them = api.player(p.id);
    if (!them) return refuse(res, 404, 'Player not found.');
    send(res, 200, profileJson(req, them, api.user(req) || { player_id: '' }));
  });

  for (const relation of ['followers', 'following']) {
    route('GET', `/api/players/:id/${relation}`, (req, res, p) => {
      const me = api.user(req) || { player_id: '' };
      const ids = state.follows.map((f) => (relation === 'followers' ? f.following_id === p.id && f.follower_id : f.follower_id === p.id && f.following_id));
      send(res, 200, { players: ids.filter(Boolean).map(api.player).filter(Boolean).map((x) => listJson(req, x, me)) });
    });
  }

  for (const method of ['POST', 'DELETE']) {
    route(method, '/api/players/:id/follow', (req, res, p) => {
      const [me, them] = pair(req, res, p.id);
      if (!them) return;
      if (method === 'POST' && (blocks(me.player_id, them.player_id) || blocks(them.player_id, me.player_id))) {
        return refuse(res, 403, "You can't follow this player.");
      }
      state.follows = state.follows.filter((f) => !(f.follower_id === me.player_id && f.following_id === them.player_id));
      if (method === 'POST') state.follows.push({ follower_id: me.player_id, following_id: them.player_id });
      send(res, 200, { following: method === 'POST' });
    });

    route(method, '/api/players/:id/block', (req, res, p) => {
      const [me, them] = pair(req, res, p.id);
      if (!them) return;
      state.blocks = state.blocks.filter((x) => !(x.blocker_id === me.player_id && x.blocked_id === them.player_id));
      if (method === 'POST') {
        state.blocks.push({ blocker_id: me.player_id, blocked_id: them.player_id });
        const ids = [me.player_id, them.player_id];
        state.follows = state.follows.filter((f) => !(ids.includes(f.follower_id) && ids.includes(f.following_id)));
      }
      send(res, 200, { blocked: method === 'POST' });
    });
  }

  route('POST', '/api/players/:id/report', (req, res, p, body) => {
    const [me, them] = pair(req, res, p.id);
    if (!them) return;
    if (!String(body.reason || '').trim()) return refuse(res, 400, 'Pick a reason.');
    state.reports.push({ reporter_id: me.player_id, player_id: them.player_id, reason: body.reason, details: body.details || '' });
    api.log(`report on ${them.player_id} by ${me.player_id}: ${body.reason}`);
    send(res, 201, { reported: true });
  });

  route('POST', '/api/me/avatar', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    if (!body.length) return refuse(res, 400, 'No picture.');
    me.avatar = api.upload(body, req.headers['content-type'] || 'image/jpeg');
    send(res, 200, api.playerJson(req, me));
  });

  route('GET', '/api/me/account', (req, res) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    // Confirmed orders: event tickets (titled) and venue slots (dated).
    const bookings = state.orders.filter((o) => o.player_id === me.player_id && o.status === 'confirmed');
    const place = (o) => (o.venue_id ? state.venues.find((v) => v.id === o.venue_id)
      : state.events.find((e) => e.id === o.event_id)) || {};
    send(res, 200, {
      name: me.name, email: me.email || '', phone: me.phone || '',
      bookings: bookings.map((o) => ({
        id: o.booking_id, title: o.title || place(o).name, date: o.date || place(o).date, status: o.status,
      })),
    });
  });
};
