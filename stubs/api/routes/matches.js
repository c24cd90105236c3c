// Stands in for the matches API: one match, board points, football goals, cards and stats,
// undo, completion and who is watching. Side 'home' is team_a; the last innings is the current one.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  // Points to win a game (with a 2-point lead, up to cap) and games to win; tennis: points, games, sets.
  const RULES = { badminton: { to: 21, cap: 30, of: 3 }, table_tennis: { to: 11, of: 5 }, volleyball: { to: 25, of: 5 }, tennis: { to: 4, of: 3, sets: true } };
  const TOTALS = ['basketball', 'kabaddi'];
  const STATS = ['shots', 'corners', 'fouls'];
  const SIDES = ['home', 'away'];

  function find(req, res, p, q) {
    const m = state.matches.find((x) => String(x.id) === p.id);
    const me = api.user(req);
    if (m && (!m.is_private || q.get('code') === m.join_code || (me && me.player_id === m.owner_id))) return m;
    refuse(res, 404, 'Match not found.');
  }
  function scorable(req, res, p, q, ok) {
    const me = api.requireUser(req, res);
    const m = me && find(req, res, p, q);
    if (!m) return;
    if (m.owner_id !== me.player_id) return refuse(res, 403, 'Only the scorer can change this match.');
    if (m.status !== 'live') return refuse(res, 409, 'The match is not live.');
    if (!ok(m)) return refuse(res, 400, 'That does not fit this match.');
    return m;
  }
  const changed = (m) => api.announce('match.' + m.id);

  const won = (a, i, to, cap = Infinity) => a[i] >= to && (a[i] - a[1 - i] >= 2 || a[i] >= cap);
  const onBoard = (m) => Boolean(RULES[m.sport]) || TOTALS.includes(m.sport);
  // A match created in the app keeps the format chosen for it; seeded ones go by the table.
  function rules(m) {
    const t = RULES[m.sport], f = m.format_rules || {};
    return t && { ...t, to: f.pointsTo || t.to, of: f.bestOf || t.of, games: f.gamesTo || 6 };
  }
  function board(m) {
    const rule = rules(m);
    const p = [0, 0], g = [0, 0], s = [0, 0], history = [];
    let winner = null;
    for (const e of m.events) {
      if (e.kind !== 'point' || winner) continue;
      const i = SIDES.indexOf(e.side);
      p[i] += rule ? 1 : Number(e.detail) || 1;
      if (!rule || !won(p, i, rule.to, rule.cap)) continue;
      if (!rule.sets) history.push([...p]);
      p.fill(0); g[i] += 1;
      if (rule.sets) {
        if (!won(g, i, rule.games)) continue;
        history.push([...g]); g.fill(0); s[i] += 1;
      }
      if ((rule.sets ? s : g)[i] > rule.of / 2) winner = e.side;
    }
    return { sport: m.sport, best_of: rule ? rule.of : 1, points: p, games: g, sets: s, history, winner };
  }

  function football(m) {
    const score = [0, 0];
    const timeline = m.events.map((e) => {
      if (e.kind === 'goal') score[SIDES.indexOf(e.side)] += 1;
      return { ...e, home_score: score[0], away_score: score[1] };
    });
    const cards = (kind) => SIDES.map((side) => m.events.filter((e) => e.kind === kind && e.side === side).length);
    const rows = [...STATS.map((k) => [k, (m.stats || {})[k] || [0, 0]]), ['yellow cards', cards('yellow')], ['red cards', cards('red')]];
    return { timeline, home_score: score[0], away_score: score[1], stats: rows.map(([k, v]) => ({ label: k[0].toUpperCase() + k.slice(1), home: v[0], away: v[1] })) };
  }

  const overs = (balls) => `${Math.floor(balls / 6)}.${balls % 6}`;
  function cricket(m) {
    const inn = m.innings[m.innings.length - 1];
    if (!inn) return {};
    const bat = (name) => inn.batters.find((b) => b.name === name);
    const batStats = (b) => (b ? `${b.runs} (${b.balls}) · ${b.fours}x4 · ${b.sixes}x6` : '');
    const bowler = inn.bowlers.find((b) => b.name === inn.bowler);
    const chase = m.target && m.innings.length > 1 && m.status === 'live';
    return {
      batting_team: inn.batting === 'home' ? 1 : 2, score: `${inn.runs}/${inn.wickets}`, overs: overs(inn.balls),
      striker: inn.striker, striker_stats: batStats(bat(inn.striker)),
      non_striker: inn.non_striker, non_striker_stats: batStats(bat(inn.non_striker)),
      bowler: inn.bowler, bowler_stats: bowler ? `${bowler.wickets}-${bowler.runs} (${overs(bowler.balls)})` : '',
      partnership: inn.partnership ? `${inn.partnership.runs} (${inn.partnership.balls})` : '',
      last_wicket: inn.last_wicket ? `${inn.last_wicket.name} ${inn.last_wicket.runs} (${inn.last_wicket.balls})` : '',
      this_over: inn.this_over, recent_overs: inn.recent_overs,
      runs_needed: chase ? Math.max(0, m.target - inn.runs) : null,
      balls_left: chase ? Math.max(0, m.overs_limit * 6 - inn.balls) : null,
      innings: m.innings.map((x, n) => ({
        ...x, team: (x.batting === 'home' ? m.team_a : m.team_b).name, score: `${x.runs}/${x.wickets}`, overs: overs(x.balls),
        commentary: (x.commentary || []).map((c) => ({ innings: n + 1, ...c })),
      })),
    };
  }

  const watchers = (m) => Object.values(m.watchers || {}).filter((w) => Date.now() - w.at < 60000);
  function canSeeViewers(req, m) {
    const me = api.user(req);
    return Boolean(m.viewers_public || (me && me.player_id === m.owner_id));
  }
  function view(req, m) {
    const me = api.user(req);
    return {
      ...m, id: String(m.id), events: undefined, watchers: undefined, join_code: undefined,
      can_score: Boolean(me && me.player_id === m.owner_id), watching: watchers(m).length, can_see_viewers: canSeeViewers(req, m),
      live_ads: m.status === 'live' ? state.liveads.map((a) => api.absolute(req, a.image)) : [],
      board: onBoard(m) ? board(m) : null,
      football: m.sport === 'football' ? football(m) : null,
      ...(m.sport === 'cricket' ? cricket(m) : {}),
    };
  }

  route('GET', '/api/matches/:id', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (m) send(res, 200, view(req, m));
  });

  route('POST', '/api/matches/:id/points', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q, (x) => onBoard(x) && SIDES.includes(body.side));
    if (!m) return;
    if (board(m).winner) return refuse(res, 409, 'The match is decided.');
    m.events.push({ id: api.newId('e'), kind: 'point', side: body.side, detail: body.detail, player: body.player });
    changed(m);
    send(res, 200, board(m));
  });

  route('POST', '/api/matches/:id/events', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q, (x) => x.sport === 'football' && ['goal', 'yellow', 'red'].includes(body.kind) && SIDES.includes(body.side));
    if (!m) return;
    m.events.push({
      id: api.newId('e'), kind: body.kind, side: body.side, minute: Number(body.minute) || 0,
      player: body.player, assist: body.assist,
    });
    changed(m);
    send(res, 201, football(m).timeline.pop());
  });

  route('POST', '/api/matches/:id/events/undo', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q, () => SIDES.includes(body.side));
    if (!m) return;
    const i = m.events.map((e) => e.side).lastIndexOf(body.side);
    if (i < 0) return refuse(res, 409, 'Nothing to undo.');
    const [undone] = m.events.splice(i, 1);
    changed(m);
    send(res, 200, { undone, ...(m.sport === 'football' ? football(m) : { board: board(m) }) });
  });

  route('POST', '/api/matches/:id/stats', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q, (x) => x.sport === 'football' && STATS.includes(body.kind) && SIDES.includes(body.side));
    if (!m) return;
    m.stats = m.stats || {};
    const v = (m.stats[body.kind] = [...(m.stats[body.kind] || [0, 0])]);
    const i = SIDES.indexOf(body.side);
    v[i] = Math.max(0, v[i] + (Number(body.delta) || 0));
    changed(m);
    send(res, 200, { kind: body.kind, home: v[0], away: v[1] });
  });

  route('POST', '/api/matches/:id/complete', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q, () => true);
    if (!m) return;
    m.status = 'completed';
    // Goals decide football; boards go by sets, then games, then points.
    const b = onBoard(m) && board(m), f = m.sport === 'football' && football(m);
    const [h, a] = [0, 1].map((i) => (f ? [f.home_score, f.away_score][i] : b ? b.sets[i] * 1e6 + b.games[i] * 1e3 + b.points[i] : 0));
    if (!m.result) m.result = h === a ? 'Match drawn' : `${(h > a ? m.team_a : m.team_b).name} won`;
    // Football's player of the match: the top scorer among goals that name their player.
    const goals = f ? m.events.filter((e) => e.kind === 'goal' && e.player).map((e) => e.player) : [];
    const count = (p) => goals.filter((g) => g === p).length;
    if (goals.length) m.mvp = [...goals].sort((x, y) => count(y) - count(x))[0];
    changed(m);
    send(res, 200, view(req, m));
  });

  route('POST', '/api/matches/:id/heartbeat', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (!m) return;
    const me = api.user(req);
    if (m.status === 'live' && body.install_id) {
      m.watchers = { ...m.watchers, [body.install_id]: { at: Date.now(), player_id: me && me.player_id } };
    }
    send(res, 200, { watching: watchers(m).length });
  });

  route('GET', '/api/matches/:id/viewers', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (!m) return;
    if (!canSeeViewers(req, m)) return refuse(res, 403, 'Only the scorer can see who is watching.');
    send(res, 200, { viewers: watchers(m).map((w) => (api.player(w.player_id) || { name: 'Guest' }).name) });
  });
};
